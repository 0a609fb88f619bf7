package com.dorrotor.license;

/** The type of the licence code's message table. */
interface FaultReader
{
}
