/*
 * Immutable News row pairing NewsID with Logo, built by NewsDBHelper.
 */
package com.garmenex.IB.database.model;

public class clsNews
{
	private int NewsID;
	private String Logo;

	public clsNews(int pNewsID, String pLogo)
	{
		NewsID = pNewsID;
		Logo = pLogo;
	}

	public int getNewsID()
	{
		return NewsID;
	}

	public String getLogo()
	{
		return Logo;
	}
}
