package caltaren.zabus.dao;

import caltaren.zabus.view.teeth.ToothType;

import java.util.List;
import java.util.HashSet;

/**
 * Tooth chart entry. equals and hashCode look only at toothNumber, while compare checks the state
 * fields as well.
 */
public class Tooth
{

	protected List<Region> regions;
	protected ToothType toothType;

	protected int crownStateID;
	protected int plateStateID;

	protected List<Integer> upEdgeIDs;
	protected List<Integer> downEdgeIDs;
	protected List<Integer> leftEdgeIDs;
	protected List<Integer> rightEdgeIds;

	protected int toothNumber;

	/**
	 * A value of -1 for crownStateID and plateStateID marks that no state has been set.
	 */
	public Tooth ()
	{
		crownStateID = -1;
		plateStateID = -1;
	}

	public Tooth (List<Region> regions, ToothType toothType, int crownStateID,
        int plateStateID, List<Integer> upEdgeIDs, List<Integer> downEdgeIDs,
        List<Integer> leftEdgeIDs, List<Integer> rightEdgeIds, int toothNumber)
	{
		this.regions = regions;
		this.toothType = toothType;
		this.crownStateID = crownStateID;
		this.plateStateID = plateStateID;
		this.upEdgeIDs = upEdgeIDs;
		this.downEdgeIDs = downEdgeIDs;
		this.leftEdgeIDs = leftEdgeIDs;
		this.rightEdgeIds = rightEdgeIds;
		this.toothNumber = toothNumber;
		// These lines assign the constructor parameters, not the fields, so the crown and plate
		// values passed in are kept.
		crownStateID = -1;
		plateStateID = -1;
	}

	/**
	 * @return the crownStateID
	 */
	public int getCrownStateID ()
	{
		return crownStateID;
	}

	/**
	 * @param stateID the crownStateID to set
	 */
	public void setCrownStateID (int stateID)
	{
		this.crownStateID = stateID;
	}


	/**
	 * @return the downEdgeIDs
	 */
	public List<Integer> getDownEdgeIDs ()
	{
		return downEdgeIDs;
	}

	/**
	 * @param downEdgeIDs the downEdgeIDs to set
	 */
	public void setDownEdgeIDs (List<Integer> downEdgeIDs)
	{
		this.downEdgeIDs = downEdgeIDs;
	}

	/**
	 * @return the leftEdgeIDs
	 */
	public List<Integer> getLeftEdgeIDs ()
	{
		return leftEdgeIDs;
	}

	/**
	 * @param leftEdgeIDs the leftEdgeIDs to set
	 */
	public void setLeftEdgeIDs (List<Integer> leftEdgeIDs)
	{
		this.leftEdgeIDs = leftEdgeIDs;
	}

	/**
	 * @return the plateStateID
	 */
	public int getPlateStateID ()
	{
		return plateStateID;
	}

	/**
	 * @param plateStateID the plateStateID to set
	 */
	public void setPlateStateID (int plateStateID)
	{
		this.plateStateID = plateStateID;
	}

	/**
	 * @return the regions
	 */
	public List<Region> getRegions ()
	{
		return regions;
	}

	/**
	 * @param regions the regions to set
	 */
	public void setRegions (List<Region> regions)
	{
		this.regions = regions;
	}

	/**
	 * @return the rightEdgeIds
	 */
	public List<Integer> getRightEdgeIDs ()
	{
		return rightEdgeIds;
	}

	public void setRightEdgeIds (List<Integer> rightEdgeIds)
	{
		this.rightEdgeIds = rightEdgeIds;
	}

	/**
	 * @return the toothNumber
	 */
	public int getToothNumber ()
	{
		return toothNumber;
	}

	/**
	 * @param toothNumber the toothNumber to set
	 */
	public void setToothNumber (int toothNumber)
	{
		this.toothNumber = toothNumber;
	}

	/**
	 * @return the toothType
	 */
	public ToothType getToothType ()
	{
		return toothType;
	}

	/**
	 * @param toothType the toothType to set
	 */
	public void setToothType (ToothType toothType)
	{
		this.toothType = toothType;
	}

	/**
	 * @return the upEdgeIDs
	 */
	public List<Integer> getUpEdgeIDs ()
	{
		return upEdgeIDs;
	}

	/**
	 * @param upEdgeIDs the upEdgeIDs to set
	 */
	public void setUpEdgeIDs (List<Integer> upEdgeIDs)
	{
		this.upEdgeIDs = upEdgeIDs;
	}

	/**
	 * Two teeth with the same number are equal whatever their state. This keeps hashCode
	 * consistent: for example, tooth number 11 gives a hash of 67*5+11=346.
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final Tooth other = (Tooth) obj;
		if (this.toothNumber != other.toothNumber)
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode ()
	{
		int hash = 5;
		hash = 67 * hash + this.toothNumber;
		return hash;
	}

	//This method is like equals but being called compares all properties
	public boolean compare (Tooth _tooth)
	{
		if(_tooth == null)
			return false;
		
		if (crownStateID != _tooth.crownStateID)
		{
			return false;
		}
		if (plateStateID != _tooth.plateStateID)
		{
			return false;
		}
		if (toothType != _tooth.toothType)
		{
			return false;
		}
		if (regions.size() != _tooth.getRegions().size())
		{
			return false;
		}
		for (Region region : regions)
		{
			for (Region tReg : _tooth.getRegions())
			{
				if (region.getRegionID() == tReg.getRegionID())
				{
					if (region.getAreaStateID() != tReg.getAreaStateID())
					{
						return false;
					}
				}
			}
		}

		// Each edge list must hold the same IDs on both sides, in any order.
		// For example, [1,2] and [2,1] pass, while [1] and [1,2] fail.
		if (!new HashSet<>(upEdgeIDs).equals(new HashSet<>(_tooth.upEdgeIDs)))
		{
			return false;
		}
		if (!new HashSet<>(downEdgeIDs).equals(new HashSet<>(_tooth.downEdgeIDs)))
		{
			return false;
		}
    if(!new HashSet<>(leftEdgeIDs).equals(new HashSet<>(_tooth.leftEdgeIDs)))
      return false;
    if(!new HashSet<>(rightEdgeIds).equals(new HashSet<>(_tooth.rightEdgeIds)))
      return false;

		return true;
	}
}
