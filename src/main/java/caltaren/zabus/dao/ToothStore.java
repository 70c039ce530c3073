/*
 * Gives the tooth views one shared access point to tooth colour and state settings kept by
 * PropertiesController. Each state list, whether regions, plates, crowns or edges, has a colour
 * setter, a set method passing false to PropertiesController, an add method passing true, and a
 * getter. The implant colour is kept as a per-user property holding the colour's packed RGB
 * integer as text.
 */
package caltaren.zabus.dao;

import caltaren.zabus.dao.exceptions.DBIntegrityException;
import caltaren.zabus.persistence.SysOptions;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.ZabusControler;
import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.State;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

public class ToothStore {
	/**
	 * Property key under the OTHER type that holds the implant colour for the current user.
	 */
	private static final String KEY_COLOR_IMPLANT = "color_implant";
	
	private static ToothStore instance = null;
	
	private PropertiesController propertiesCtrl;
	private SysOptions options;
	
	/**
	 * Private so that getInstance, which creates one instance on first use, is the only way to
	 * obtain it.
	 */
	private ToothStore(){
		propertiesCtrl = PropertiesController.getInstance();
		options = ZabusControler.getSysOptions();
	}
	
	public static ToothStore getInstance(){
		if (instance == null){
			instance = new ToothStore();
		}
		return instance;
	}
	
	/**
	 * Stores color.getRGB() as decimal text; for example opaque pure red packs to 0xFFFF0000 and
	 * is saved as "-65536".
	 */
	public void setImplantColor(Color color){
		propertiesCtrl.setProperties(CurrentUser.getCurrentUser().getID(), PropertiesController.Types.OTHER, KEY_COLOR_IMPLANT, Integer.toString(color.getRGB()));
	}
	
	/**
	 * Parses the stored text back to an int and builds a colour from it, so "-65536" yields red;
	 * text that is not a valid integer gives null rather than an exception.
	 */
	public Color getImplantColor(){
		try{
			return new Color(Integer.parseInt(((PropertiesController)propertiesCtrl).getProperties(CurrentUser.getCurrentUser().getID(), PropertiesController.Types.OTHER, KEY_COLOR_IMPLANT)));
		}catch(NumberFormatException ex){
			return null;
		}
	}
	
	public void setRegionsColors(List<AreaState> regions){
		((PropertiesController)propertiesCtrl).setColors(regions, PropertiesController.Types.REGION);
	}
	
	public void setPlatesColors(List<State> plates){
		((PropertiesController)propertiesCtrl).setColors(plates, PropertiesController.Types.PLATE);
	}
	
	public void setCrownsColors(List<State> crowns){
		((PropertiesController)propertiesCtrl).setColors(crowns, PropertiesController.Types.CROWN);
	}
	
	public void setEdgesColors(List<EdgeState> edges){
		((PropertiesController)propertiesCtrl).setColors(edges, PropertiesController.Types.EDGE);
	}
	
	/**
	 * set and add versions reach the same PropertiesController method and differ only in the
	 * boolean passed: false for set, true for add.
	 */
	public void setRegions(List<AreaState> regions) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setRegions(regions, false);
	}
	
	public void addRegions(List<AreaState> regions) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setRegions(regions, true);
	}

	public List<AreaState> getRegions(){
		return ((PropertiesController)propertiesCtrl).getRegions();
	}
	
	public void setPlates(List<State> plates) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setPlates(plates, false);
	}
	
	public void addPlates(List<State> plates) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setPlates(plates, true);
	}

	public List<State> getPlates(){
		return ((PropertiesController)propertiesCtrl).getPlates();
	}
	
	public void setCrowns(List<State> crowns) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setCrowns(crowns, false);
	}
	
	public void addCrowns(List<State> crowns) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setCrowns(crowns, true);
	}
	
	public List<State> getCrowns(){
		return ((PropertiesController)propertiesCtrl).getCrowns();
	}
	
	public void setEdges(List<EdgeState> edges) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setEdges(edges, false);
	}
	
	public void addEdges(List<EdgeState> edges) throws DBIntegrityException{
		((PropertiesController)propertiesCtrl).setEdges(edges, true);
	}

	public List<EdgeState> getEdges(){
		return ((PropertiesController)propertiesCtrl).getEdges();
	}
	
	/**
	 * Serializable pair of a state id and the colour shown for that state; the no-argument
	 * constructor leaves id 0 and color null.
	 */
	public static final class StateColor implements Serializable{
		private static final long serialVersionUID = 3148418566811691778L;
		public int id;
		public Color color;
		public StateColor(){}
		public StateColor(int id, Color color){
			this.id = id; this.color = color;
		}
	}
}
