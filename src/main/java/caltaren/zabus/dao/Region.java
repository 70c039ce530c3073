package caltaren.zabus.dao;

/**
 * A pair identifying one region of a tooth and the state of that area. Tooth.compare matches
 * regions by regionID.
 */
public class Region
{

	protected int areaStateID;
	protected int regionID;

	public Region ()
	{
	}
	
	public Region (int _areaStateID, int _regionID)
	{
		areaStateID = _areaStateID;
		regionID = _regionID;
	}

	/**
	 * @return the areaStateID
	 */
	public int getAreaStateID(){
		return areaStateID;
	}

	/**
	 * @param areaStateID the areaStateID to set
	 */
	public void setAreaStateID (int areaStateID){
		this.areaStateID = areaStateID;
	}


	/**
	 * @return the regionID
	 */
	public int getRegionID(){
		return regionID;
	}

	/**
	 * @param regionID the regionID to set
	 */
	public void setRegionID (int regionID){
		this.regionID = regionID;
	}
	
}
