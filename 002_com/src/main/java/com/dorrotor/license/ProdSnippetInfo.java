package com.dorrotor.license;

/** The lines of one product in the installed licences list. */
class ProdSnippetInfo
{
    String nameLine, versionLine, editionLine, typeLine, endLine;
    boolean written;
}
