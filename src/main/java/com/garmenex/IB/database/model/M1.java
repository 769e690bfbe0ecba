package com.garmenex.IB.database.model;

/**
 * The start-up advertisement, Ad/m1.txt; LoadingActivity only parses it.
 */
public class M1
{
}
