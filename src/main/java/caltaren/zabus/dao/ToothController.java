/*
 * Stores and loads the teeth recorded for an appointment, each as one appointment_tooth row plus
 * child rows in tooth_region and the four tooth_edge tables, keyed by that row's id. addTooths
 * writes the parent row first, reads back its generated id, then writes the children under that
 * id; removeTooths deletes children before parents; getTooths rebuilds Tooth objects by querying
 * the children of each row. One shared instance serves the main database and another the archive,
 * each bound to its Database when built. SQL errors are logged and printed, never thrown, so
 * callers get partial writes or shorter lists instead.
 */
package caltaren.zabus.dao;

import caltaren.zabus.utils.logging.Log;
import caltaren.zabus.view.teeth.ToothType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Controller for handling the teeth in a current 
 * treatmentPlan. Purpose is for taking action on the 
 * database
 */

public class ToothController 
{
	/**
	 * Parameters are bound by addTooths in this order: appointment id, tooth number, tooth type
	 * id, crown state id, plate state id.
	 */
	protected static final String CreateToothQuery = "INSERT INTO \"appointment_tooth\"(appointmentID, toothNumber, toothTypeID, crownStateID, plateStateID)" +
														" VALUES(?, ?, ?, ?, ?)";
	/**
	 * Used only on SQLite: the highest id is taken as the id of the row just inserted, which holds
	 * only while no other insert into this table lands between the two statements.
	 */
	protected static final String LastInsertToothIDQuery = "SELECT max(id) FROM \"appointment_tooth\"";
	protected static final String DeleteToothEdgeLeftQuery = "DELETE FROM \"tooth_edge_left\" WHERE tooth_id = ?";
	protected static final String DeleteToothEdgeRightQuery = "DELETE FROM \"tooth_edge_right\" WHERE tooth_id = ?";
	protected static final String DeleteToothEdgeUpQuery = "DELETE FROM \"tooth_edge_up\" WHERE tooth_id = ?";
	protected static final String DeleteToothEdgeDownQuery = "DELETE FROM \"tooth_edge_down\" WHERE tooth_id = ?";
	protected static final String DeleteToothRegionsQuery = "DELETE FROM \"tooth_region\" WHERE tooth_id = ?";
	protected static final String CreateToothRegionQuery = "INSERT INTO \"tooth_region\"(tooth_id, regionID, areaStateID)" +
			"VALUES(?, ?, ?)";
	/**
	 * The column names "left" and "right" are quoted because LEFT and RIGHT are SQL keywords.
	 */
	protected static final String CreateToothLeftEdgesQuery = "INSERT INTO \"tooth_edge_left\"(tooth_id, \"left\")" +
			"VALUES(?, ?)";
	protected static final String CreateToothRightEdgesQuery = "INSERT INTO \"tooth_edge_right\"(tooth_id, \"right\")" +
			"VALUES(?, ?)";
	protected static final String CreateToothUpEdgesQuery = "INSERT INTO \"tooth_edge_up\"(tooth_id, up)" +
			"VALUES(?, ?)";
	protected static final String CreateToothDownEdgesQuery = "INSERT INTO \"tooth_edge_down\"(tooth_id, down)" +
	"VALUES(?, ?)";
	/**
	 * Removes the tooth rows of an appointment but not their region and edge rows, so removeTooths
	 * clears those first while their tooth ids can still be found.
	 */
	protected static final String DeleteToothsQuery = "DELETE FROM \"appointment_tooth\" WHERE appointmentID = ?";
	protected static final String GetUpEdgeIDsQuery = "SELECT * FROM \"tooth_edge_up\" WHERE tooth_id = ?";
	protected static final String GetDownEdgeIDsQuery = "SELECT * FROM \"tooth_edge_down\" WHERE tooth_id = ?";
	protected static final String GetLeftEdgeIDsQuery = "SELECT * FROM \"tooth_edge_left\" WHERE tooth_id = ?";
	protected static final String GetRightEdgeIDsQuery = "SELECT * FROM \"tooth_edge_right\" WHERE tooth_id = ?";
	protected static final String GetToothsQuery = "SELECT * FROM \"appointment_tooth\" WHERE appointmentid = ?";
	protected static final String GetToothRegionsQuery = "SELECT * FROM \"tooth_region\" WHERE tooth_id = ?";
	protected static final String GetToothIDsQuery = "SELECT id FROM \"appointment_tooth\" WHERE appointmentID = ?";
	
	
	/**
	 * Fixed at construction to either the main or the archive database; every query of this
	 * instance goes through its connection.
	 */
	protected Database DBinstance = null;
	/**
	 * Created on the first getInstance call and reused afterwards; archInstance follows the same
	 * rule for the archive.
	 */
	protected static ToothController instance = null;
	protected static ToothController archInstance = null;
	protected final Logger logger = Log.getLogger();
	
	
	/**
	 * true binds this instance to the archive database, false to the main one.
	 */
	protected ToothController(boolean isArchive) 
	{
		if (isArchive)
			DBinstance = Database.getArchInstance();
		else
			DBinstance = Database.getInstance();
	}
	
	protected ToothController()
	{
		this(false);
	}
	
	
	public static ToothController getInstance() 
	{
		if (instance == null)
			instance = new ToothController();
		
		return instance;
	}
	
	public static ToothController getArchInstance()
	{
		if (archInstance == null)
			archInstance = new ToothController(true);
		
		return archInstance;
	}
	
	/**
	 * Converts a ToothType to its numeric id; the overload below maps an id back through
	 * ToothType.getByID.
	 */
	protected int getToothType(ToothType toothType) 
	{
		return toothType.getTypeID();
	}
	
	protected ToothType getToothType(int toothType) 
	{
		return ToothType.getByID(toothType);
	}
	
	/**
	 * For each tooth, inserts its row, looks up the new id, then inserts its regions and its up,
	 * down, left and right edge ids under that id; null region or edge lists are skipped.
	 */
	public void addTooths(int appointmentID, List<Tooth> tooths) 
	{
		Tooth tooth = null;
		// Overwritten for every tooth once its row is inserted, so children are never written
		// under another tooth's id within the same pass.
		int id = -1;

		// A null list writes nothing; an empty list does the same through the loop bound.
		if (tooths == null)
			return;
		
		for (int i = 0; i < tooths.size(); i++)
		{
			PreparedStatement ps = null;
			tooth = tooths.get(i);
			
			//---------- Insert Tooth entry ------------//
			try 
			{
				ps = DBinstance.getConnection().prepareStatement(CreateToothQuery);
				ps.setInt(1, appointmentID);
				ps.setInt(2, tooth.getToothNumber());
				ps.setInt(3, tooth.getToothType().getTypeID());
				ps.setInt(4, tooth.getCrownStateID());
				ps.setInt(5, tooth.getPlateStateID());
				ps.execute();
				
				// SQLite reads the id back with max(id); otherwise currval returns the value the
				// sequence last produced in this session, which is the id just given to the
				// inserted row.
				if (DBinstance.isSQLite())
				{
					ps = DBinstance.getConnection().prepareStatement(LastInsertToothIDQuery);
					ResultSet rs = ps.executeQuery();
					rs.next();
					id = rs.getInt(1);
					rs.close();
				}
				else
				{
					CallableStatement cs =  DBinstance.getConnection().prepareCall("SELECT currval('appointment_toothid_seq') AS id");
					ResultSet rs = cs.executeQuery();
					rs.next();
					id = rs.getInt("id");
					rs.close();
				}
				
				
				//------- Insert tooth regions info -------//
				ps = DBinstance.getConnection().prepareStatement(CreateToothRegionQuery);
				Region region = null;
				if (tooth.regions != null)
				{
					// Each region row has its own catch, so one failing insert is printed and the
					// remaining regions are still written.
					for (int j = 0; j < tooth.regions.size(); j++) 
					{
						try 
						{
							region = (Region) tooth.regions.get(j);
							ps.setInt(1, id);
							ps.setInt(2, region.regionID);
							ps.setInt(3, region.areaStateID);
							ps.execute();
						} 
						catch (SQLException ex) 
						{
							System.out.println(ex.getMessage());
						}
					}
				}
				
				//------- Insert tooth edges information ------//
				
				//Up edges
				ps = DBinstance.getConnection().prepareStatement(CreateToothUpEdgesQuery);
				// Same pattern for every edge direction: one row per edge id, each insert caught
				// on its own so a failure skips only that row.
				if (tooth.getUpEdgeIDs() != null)
				{
					for (int j = 0; j < tooth.getUpEdgeIDs().size(); j++) 
					{
						try 
						{
							ps.setInt(1, id);
							ps.setInt(2, tooth.getUpEdgeIDs().get(j));
							ps.execute();
						} 
						catch (SQLException ex) 
						{
							System.out.println(ex.getMessage());
						}
					}
				}
				
				// Down edges
				ps = DBinstance.getConnection().prepareStatement(CreateToothDownEdgesQuery);
				if (tooth.getDownEdgeIDs() != null)
				{
					for (int j = 0; j < tooth.getDownEdgeIDs().size(); j++) 
					{
						try 
						{
							ps.setInt(1, id);
							ps.setInt(2, tooth.getDownEdgeIDs().get(j));
							ps.execute();
						} 
						catch (SQLException ex) 
						{
							System.out.println(ex.getMessage());
						}
					}
				}
				
				// Left edges
				ps = DBinstance.getConnection().prepareStatement(CreateToothLeftEdgesQuery);
				if (tooth.getLeftEdgeIDs() != null)
				{
					for (int j = 0; j < tooth.getLeftEdgeIDs().size(); j++) 
					{
						try 
						{
							ps.setInt(1, id);
							ps.setInt(2, tooth.getLeftEdgeIDs().get(j));
							ps.execute();
						} 
						catch (SQLException ex) 
						{
							System.out.println(ex.getMessage());
						}
					}
				}
				
				//Right edges
				ps = DBinstance.getConnection().prepareStatement(CreateToothRightEdgesQuery);
				if (tooth.getRightEdgeIDs() != null)
				{
					for (int j = 0; j < tooth.getRightEdgeIDs().size(); j++) 
					{
						try 
						{
							ps.setInt(1, id);
							ps.setInt(2, tooth.getRightEdgeIDs().get(j));
							ps.execute();
						} 
						catch (SQLException ex) 
						{
							System.out.println(ex.getMessage());
						}
					}
				}
			} 
			catch (SQLException ex) 
			{
				// Reached when the tooth insert, the id lookup or preparing a child statement
				// fails; the rest of this tooth is skipped and the loop moves on to the next
				// tooth.
				logger.log(Level.SEVERE, null, ex);
				System.out.println(ex.getMessage());
			}
		}
	}
	
	// Is there a way to do this in a transaction??
	public void removeTooths(int appointmentID) 
	{
		// Ids are gathered before anything is deleted, since once the appointment_tooth rows are
		// gone their child rows could no longer be matched.
		List<Integer> toothIDs = getToothIDs(appointmentID);
		PreparedStatement ps = null;
		
		// Deletes left, right, up and down edges and then regions per tooth; a failure logs and
		// continues with the next tooth.
		for (int i = 0; i < toothIDs.size(); i++)
		{
			try {
				ps = DBinstance.getConnection().prepareStatement(DeleteToothEdgeLeftQuery);
				ps.setInt(1, toothIDs.get(i));
				ps.execute();
				ps = DBinstance.getConnection().prepareStatement(DeleteToothEdgeRightQuery);
				ps.setInt(1, toothIDs.get(i));
				ps.execute();
				ps = DBinstance.getConnection().prepareStatement(DeleteToothEdgeUpQuery);
				ps.setInt(1, toothIDs.get(i));
				ps.execute();
				ps = DBinstance.getConnection().prepareStatement(DeleteToothEdgeDownQuery);
				ps.setInt(1, toothIDs.get(i));
				ps.execute();
				ps = DBinstance.getConnection().prepareStatement(DeleteToothRegionsQuery);
				ps.setInt(1, toothIDs.get(i));
				ps.execute();
			} catch (SQLException ex) {
				logger.log(Level.SEVERE, null, ex);
				System.out.println(ex.getMessage());
			}
		}
		// Runs even if some child deletes above failed, so child rows of those teeth may remain
		// without a parent row.
		try {
			ps = DBinstance.getConnection().prepareStatement(DeleteToothsQuery);
			ps.setInt(1, appointmentID);
			ps.execute();
			ps.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}
	}
	
	/**
	 * Returns the "up" column of every tooth_edge_up row for the given tooth id, in result order;
	 * the list is empty when there are none or the query fails. The down, left and right readers
	 * below work the same way on their own tables.
	 */
	public List<Integer> getUpEdgeIDs(int id) 
	{
		List<Integer> edges = new ArrayList<Integer>();
		try 
		{
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetUpEdgeIDsQuery);
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) 
			{
				edges.add(rs.getInt("up"));
			}
			ps.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}
		return edges;
	}
	
	public List<Integer> getDownEdgeIDs(int id) 
	{
		List<Integer> edges = new ArrayList<Integer>();
		
		try 
		{
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetDownEdgeIDsQuery);
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) 
			{
				edges.add(rs.getInt("down"));
			}
			ps.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}

		return edges;
	}
	
	public List<Integer> getLeftEdgeIDs(int id) 
	{
		List<Integer> edges = new ArrayList<Integer>();

		try 
		{
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetLeftEdgeIDsQuery);
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) 
			{
				edges.add(rs.getInt("left"));
			}
			ps.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}

		return edges;
	}
	
	public List<Integer> getRightEdgeIDs(int id) 
	{
		List<Integer> edges = new ArrayList<Integer>();
		
		try 
		{
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetRightEdgeIDsQuery);
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			
			while(rs.next()) 
			{
				edges.add(rs.getInt("right"));
			}
			ps.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}

		return edges;
	}
	
	/**
	 * Builds one Region per tooth_region row; note the constructor takes the area state id first
	 * and the region id second.
	 */
	public List<Region> getRegions(int id) 
	{
		List<Region> regions = new ArrayList<Region>();
		
		try 
		{
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetToothRegionsQuery);
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			
			while(rs.next())
			{
				regions.add(new Region(rs.getInt("areaStateID"), rs.getInt("regionID")));
			}
			ps.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}

		return regions;
	}
	
	
	/**
	 * Each tooth row triggers five further queries for its edges and regions, so an appointment
	 * with 3 teeth costs 1 + 3 × 5 = 16 queries.
	 */
	public List<Tooth> getTooths(int appointmentID) 
	{
		List<Tooth> tooths = new ArrayList<Tooth>();
		
		try 
		{
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetToothsQuery);
			ps.setInt(1, appointmentID);
			ResultSet rs = ps.executeQuery();
			Tooth tooth = null;
			while(rs.next()) 
			{
				int tooth_id = rs.getInt("id");
				List<Integer> upEdgeIDs = getUpEdgeIDs(tooth_id);
				List<Integer> downEdgeIDs = getDownEdgeIDs(tooth_id);
				List<Integer> leftEdgeIDs = getLeftEdgeIDs(tooth_id);
				List<Integer> rightEdgeIDs = getRightEdgeIDs(tooth_id);
				List<Region> regions = getRegions(tooth_id);
				tooth = new Tooth(regions, ToothType.getByID(rs.getInt("toothTypeID")), rs.getInt("crownStateID"), 
						rs.getInt("plateStateID"), upEdgeIDs, downEdgeIDs, leftEdgeIDs, rightEdgeIDs, rs.getInt("toothNumber"));
				tooths.add(tooth);
			}
			rs.close();
		} catch (SQLException ex) {
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}
		
		return tooths;
	}
	
	/**
	 * Returns the appointment_tooth ids of one appointment, empty on no rows or on error;
	 * removeTooths relies on it to find the child rows to delete.
	 */
	public List<Integer> getToothIDs(int appointmentID)
	{
		List<Integer> tooths = new ArrayList<Integer>();
		
		try
		{
			PreparedStatement ps = DBinstance.getConnection().prepareStatement(GetToothIDsQuery);
			
			ps.setInt(1, appointmentID);
			ResultSet rs = ps.executeQuery();
			
			while(rs.next())
				tooths.add(rs.getInt("id"));
			
			rs.close();
		}
		catch (SQLException ex)
		{
			logger.log(Level.SEVERE, null, ex);
			System.out.println(ex.getMessage());
		}
		
		return tooths;
	}

}
