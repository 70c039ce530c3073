package caltaren.zabus.dao;

import caltaren.zabus.view.teeth.ToothType;

import java.util.List;
import java.util.Objects;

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

		// Every element on this side is compared with every element on the other side. So this
		// only passes when all IDs in both lists are the same value, or when either list is empty.
		// For example, [1] and [1] pass, but [1,2] and [1,2] fail.
		for (Integer up : upEdgeIDs)
		{
			for (Integer tUp : _tooth.upEdgeIDs)
			{
				if (!Objects.equals(tUp, up))
				{
					return false;
				}
			}
		}
		for (Integer down : downEdgeIDs)
		{
			for (Integer tDown : _tooth.downEdgeIDs)
			{
				if (!Objects.equals(tDown, down))
				{
					return false;
				}
			}
		}
    for (Integer left : leftEdgeIDs)
    {
      for (Integer tLeft : _tooth.leftEdgeIDs)
      {
        if(!Objects.equals(tLeft, left))
          return false;
      }
    }
    for (Integer right : rightEdgeIds)
    {
      for (Integer tRight : _tooth.rightEdgeIds)
      {
        if(!Objects.equals(tRight, right))
          return false;
      }
    }

		return true;
	}
}
