/*
 * Immutable holder of one MapFloor row's NameTW, NameCN and NameEN, built by MapFloorDBHelper in
 * that column order.
 */
package com.garmenex.IB.database.model;

public class clsMapFloor
{
	private String NameTW;
	private String NameCN;
	private String NameEN;

	public clsMapFloor(String pNameTW, String pNameCN, String pNameEN)
	{
		NameTW = pNameTW;
		NameCN = pNameCN;
		NameEN = pNameEN;
	}

	public String getNameTW()
	{
		return NameTW;
	}

	public String getNameCN()
	{
		return NameCN;
	}

	public String getNameEN()
	{
		return NameEN;
	}
}
