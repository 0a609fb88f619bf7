package com.dorrotor.license;

/** The licence's feature: the checking class, its check method, and the version. */
class LicenseEntry
{
    String provider;
    String name;
    String version;
}
