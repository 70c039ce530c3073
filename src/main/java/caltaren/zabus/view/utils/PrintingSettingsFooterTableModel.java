/*
 * Adapts a list of printing footer settings to a Swing table, one row per PrintingFooterSettings
 * and twelve fixed columns. The headers are read once in the constructor from the
 * OptionsPrintPanel resource bundle. getValueAt maps each column to a getter and setValueAt to the
 * matching setter. add, remove and setData change the held list and fire the matching table event,
 * so a table bound to this model repaints only the rows that changed.
 */
package caltaren.zabus.view.utils;

import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.view.options.OptionsPrintPanel;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Tabelka ustawień stopki drukowanej
 */
public class PrintingSettingsFooterTableModel extends AbstractTableModel{
	/**
	 * Column indices for setValueAt. They must follow the order of the headers built in the
	 * constructor and the literal cases 0 to 11 in getValueAt, or cells and headers will not line
	 * up.
	 */
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_STREET = 1;
	public static final int COLUMN_POSTAL_CODE = 2;
	public static final int COLUMN_CITY = 3;
	public static final int COLUMN_NIP = 4;
	public static final int COLUMN_REGON = 5;
	public static final int COLUMN_NR_UMOWY_NFZ = 6;
	public static final int COLUMN_TELEFON_REJESTRACJA = 7;
	public static final int COLUMN_TELEFON = 8;
	public static final int COLUMN_EMAIL = 9;
	public static final int COLUMN_WEB = 10;
        public static final int COLUMN_RESORT_CODE = 11;
        
	/**
	 * The caller's list is stored as given, not copied, so getData returns that same list and add
	 * and remove change it directly.
	 */
	private List<PrintingFooterSettings> rowData;
	private final String[] columnNames; 

	public PrintingSettingsFooterTableModel(List<PrintingFooterSettings> data)
	{
		rowData = data;
		// The labels are looked up only here, so changing the bundle's locale later does not
		// relabel an existing model; a missing key makes ResourceBundle.getString throw and the
		// model is not built.
		columnNames =  new String[] {
			OptionsPrintPanel.getResourceBundle().getString("label_nazwa"), 
			OptionsPrintPanel.getResourceBundle().getString("label_ulica"),
			OptionsPrintPanel.getResourceBundle().getString("label_kod_pocztowy"),
			OptionsPrintPanel.getResourceBundle().getString("label_miasto"),
			OptionsPrintPanel.getResourceBundle().getString("label_nip"), 
			OptionsPrintPanel.getResourceBundle().getString("label_regon"), 
			OptionsPrintPanel.getResourceBundle().getString("label_nr_umowy_nfz"), 
			OptionsPrintPanel.getResourceBundle().getString("label_telefon_rejestracja"),
			OptionsPrintPanel.getResourceBundle().getString("label_telefon"), 
			OptionsPrintPanel.getResourceBundle().getString("label_email"), 
			OptionsPrintPanel.getResourceBundle().getString("label_web_url"),
                        OptionsPrintPanel.getResourceBundle().getString("label_resort_code")};
	}

	@Override
	public int getRowCount() {
		return rowData.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PrintingFooterSettings row = rowData.get(rowIndex);
		switch (columnIndex)
		{

		case 0:
			return row.getName();
		case 1:
			return row.getStreet();
		case 2:
			return row.getPostalCode();
		case 3:
			return row.getCity();
		case 4:
			return row.getNip();
		case 5:
			return row.getRegon();
		case 6:
			return row.getNrContractNfz();
		case 7:
			return row.getPhoneReception();
		case 8:
			return row.getPhone();
		case 9:
			return row.getEmail();
		case 10:
			return row.getWebPage();
                case 11:
                        return row.getResortCode();
		// Any column past index 11 shows as an empty cell instead of throwing.
		default:
			return null;
		}
	}
	
	@Override
	public String getColumnName(int col)
	{
		return columnNames[col];
	}
	
	@Override
        public void setValueAt(Object obj, int row, int col)
	{
		// A row index outside the list is ignored silently and fires no event.
		if (row >= 0 && row < rowData.size())   //modyfikujemy tylko istniejący wiersz
		{
			// A null value stays null; any other value is cast to String before it reaches a
			// setter.
			String elem=null;
			if(obj!=null)
				elem=(String)obj;
			PrintingFooterSettings d = rowData.get(row);
			switch(col)
			{

			case COLUMN_NAME:
				d.setName(elem);
				break;
			case COLUMN_STREET:
				d.setStreet(elem);
				break;
			case COLUMN_POSTAL_CODE:
				d.setPostalCode(elem);
				break;
			case COLUMN_CITY:
				d.setCity(elem);
				break;
			case COLUMN_NIP:
				d.setNip(elem);
				break;
			case COLUMN_REGON:
				// For REGON, the NFZ contract number, both phone fields and email, an empty string
				// is stored as null. Name, street, postal code, city, NIP, web page and resort
				// code keep the empty string.
				if(elem!=null && elem.isEmpty())
					elem=null;
				d.setRegon(elem);
				break;
			case COLUMN_NR_UMOWY_NFZ:
				if(elem!=null && elem.isEmpty())
					elem=null;
				d.setNrContractNfz(elem);
				break;
			case COLUMN_TELEFON_REJESTRACJA:
				if(elem!=null && elem.isEmpty())
					elem=null;
				d.setPhoneReception(elem);
				break;
			case COLUMN_TELEFON:
				if(elem!=null && elem.isEmpty())
					elem=null;
				d.setPhone(elem);
				break;
			case COLUMN_EMAIL:
				if(elem!=null && elem.isEmpty())
					elem=null;
				d.setEmail(elem);
				break;
			case COLUMN_WEB:
				d.setWebPage(elem);
				break;
                        case COLUMN_RESORT_CODE:
                                d.setResortCode(elem);
                                break;
			default:
				break;
			}
			// The event is fired even for an unknown column where no setter ran.
			fireTableCellUpdated(row, col);
		}		
	}
	
	public String[] getColumnNames(){
		return columnNames;
	}
	
	public PrintingFooterSettings getRow(int indeks){
		return rowData.get(indeks);
	}

	public void setData(List<PrintingFooterSettings> dataList) {
		rowData=dataList;
		fireTableDataChanged();
	}
	
	public List<PrintingFooterSettings> getData(){
		return rowData;
	}
	
	public int add(PrintingFooterSettings elem){
		rowData.add(elem);
		// The new row always goes at the end, so its index is size minus one; with 3 rows, add
		// fires an insert for row 3 and returns 3.
		fireTableRowsInserted(rowData.size()-1, rowData.size()-1);
		return rowData.size()-1;
	}
	
	public void remove(int index){
		// List.remove throws on an index out of range before any event is fired, so the table
		// never sees a deletion that did not happen.
		rowData.remove(index);
		fireTableRowsDeleted(index, index);
	}
}
