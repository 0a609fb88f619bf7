package exchange.api;

/**
 * Run first by the static block of every proxy that registers an interface ID. The proxies
 * register themselves, and the library keeps no state of its own, so there is nothing more to
 * set up.
 */
final class LibraryInit
{
    private LibraryInit()
    {
    }

    static void init()
    {
    }
}
