package com.dorrotor.license;

/** A refused or failed licence check. */
public class LicenseException extends RuntimeException
{
    // switches to the alternate flows of the checks' code; never set, so the checks take their plain flow
    static boolean altFlow, flowFlag, alternateFlow;

    public LicenseException()
    {
    }

    public LicenseException(String message)
    {
        super(message);
    }
}
