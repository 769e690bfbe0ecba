/*
 * Read-only shape of the information file: advertisement and its version stay null unless filled
 * from outside, because no setter exists.
 */
package com.garmenex.IB.database.model;

/**
 * The start-up information file, Information/information.txt.
 */
public class ftpInformation
{
	private Advertisement advertisement;

	public Advertisement getAdvertisement()
	{
		return advertisement;
	}

	public static class Advertisement
	{
		private String version;

		public String getVersion()
		{
			return version;
		}
	}
}
