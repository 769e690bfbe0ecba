/*
 * Immutable WebContent row with PageId, CFile and IsDown as WebContentDBHelper reads it, where
 * IsDown is true only for a stored 1.
 */
package com.garmenex.IB.database.model;

public class clsWebContent
{
	private int PageId;
	private String CFile;
	private boolean IsDown;

	public clsWebContent(int pPageId, String pCFile, boolean pIsDown)
	{
		PageId = pPageId;
		CFile = pCFile;
		IsDown = pIsDown;
	}

	public int getPageId()
	{
		return PageId;
	}

	public String getCFile()
	{
		return CFile;
	}

	public boolean getIsDown()
	{
		return IsDown;
	}
}
