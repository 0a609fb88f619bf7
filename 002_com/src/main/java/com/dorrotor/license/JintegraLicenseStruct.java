package com.dorrotor.license;

/** The fields of one licence line. */
class JintegraLicenseStruct
{
    String licenseType;
    String timestamp;
    String licensee;
    String serial;
    String version;
}
