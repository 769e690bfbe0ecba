/*
 * Mutable holder pairing a table key with its last update time, which DatabaseHelper.getUpdateDate
 * fills in, "" when none is stored.
 */
package sanvio.libs.dbclass;

public class clsUpdateDateTime
{
	private String key;
	private String updateDateTime;

	public clsUpdateDateTime(String pKey, String pUpdateDateTime)
	{
		key = pKey;
		updateDateTime = pUpdateDateTime;
	}

	public String getUpdateDateTime()
	{
		return updateDateTime;
	}

	public void setUpdateDateTime(String pUpdateDateTime)
	{
		updateDateTime = pUpdateDateTime;
	}
}
