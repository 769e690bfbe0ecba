/*
 * Immutable MainIcon row as MainIconDBHelper reads it, with IsDown already turned into a boolean;
 * the constructor's argument order matches that helper's SELECT column order.
 */
package com.garmenex.IB.database.model;

public class clsMainIcon
{
	private int IconID;
	private int CType;
	private String CFile;
	private String Icon;
	private boolean IsDown;

	public clsMainIcon(int pIconID, int pCType, String pCFile, String pIcon, boolean pIsDown)
	{
		IconID = pIconID;
		CType = pCType;
		CFile = pCFile;
		Icon = pIcon;
		IsDown = pIsDown;
	}

	public int getIconID()
	{
		return IconID;
	}

	public int getCType()
	{
		return CType;
	}

	public String getCFile()
	{
		return CFile;
	}

	public String getIcon()
	{
		return Icon;
	}

	public boolean getIsDown()
	{
		return IsDown;
	}
}
