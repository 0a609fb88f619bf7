package com.dorrotor.license;

/** Loads the licence and makes the licence object that checks it. */
public interface LicenseManager
{
    void loadLicense();

    ReflectiveLicense createLicenseHolder();
}
