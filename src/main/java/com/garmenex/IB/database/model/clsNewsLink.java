/*
 * Immutable holder of one NewsLink Photo, never empty from NewsLinkDBHelper.
 */
package com.garmenex.IB.database.model;

public class clsNewsLink
{
	private String Photo;

	public clsNewsLink(String pPhoto)
	{
		Photo = pPhoto;
	}

	public String getPhoto()
	{
		return Photo;
	}
}
