/*
 * Holds one patient record as mutable fields with getters and setters, covering personal data,
 * contact details, health flags, reminder settings and an attached EWusPatient. The constructor
 * stamps date with the current time and sets remindOldTime in the same signed or unsigned form
 * that DatabaseUtils.getMonthsInterval builds for the active backend. Identity rests on ID alone:
 * equals and hashCode ignore every other field, so two objects with equal IDs act as the same key
 * in sets and maps even if their contents differ.
 */
package caltaren.zabus.dao;

import java.util.Date;

public class Patient
{

	/**
	 * Reads Database.getInstance().sqlite, so the database singleton must be reachable before a
	 * Patient is created; the default reminder interval is "-6 months" on SQLite and "6 months"
	 * otherwise.
	 */
	public Patient()
	{
		date = new Date();
		if (Database.getInstance().sqlite)
		{
			this.remindOldTime = "-6 months";
		}
		else
		{
			this.remindOldTime = "6 months";
		}
	}

	public int getID()
	{
		return ID;
	}

	/**
	 * Changing ID after the object is placed in a hash-based collection changes its hashCode, so
	 * the collection would no longer find it.
	 */
	public void setID(int ID)
	{
		this.ID = ID;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public Date getBirthDay()
	{
		return birthDay;
	}

	public void setBirthDay(Date birthDay)
	{
		this.birthDay = birthDay;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getAlergia()
	{
		return alergia;
	}

	public void setAlergia(String alergia)
	{
		this.alergia = alergia;

	}

	public boolean isNadcisnienie()
	{
		return nadcisnienie;
	}

	public void setNadcisnienie(boolean nadcisnienie)
	{
		this.nadcisnienie = nadcisnienie;
	}

	public boolean isCukrzyca()
	{
		return cukrzyca;
	}

	public void setCukrzyca(boolean cukrzyca)
	{
		this.cukrzyca = cukrzyca;
	}

	public String getChorobaSerca()
	{
		return chorobaSerca;
	}

	public void setChorobaSerca(String chorobaSerca)
	{
		this.chorobaSerca = chorobaSerca;
	}

	public boolean isAstma()
	{
		return astma;
	}

	public void setAstma(boolean astma)
	{
		this.astma = astma;
	}

	public boolean isSkazaKrwotoczna()
	{
		return skazaKrwotoczna;
	}

	public void setSkazaKrwotoczna(boolean skazaKrwotoczna)
	{
		this.skazaKrwotoczna = skazaKrwotoczna;
	}

	public boolean isEpilepsja()
	{
		return epilepsja;
	}

	public void setEpilepsja(boolean epilepsja)
	{
		this.epilepsja = epilepsja;
	}

	public boolean isZoltaczka()
	{
		return zoltaczka;
	}

	public void setZoltaczka(boolean zoltaczka)
	{
		this.zoltaczka = zoltaczka;
	}

	/**
	 * zoltaczkaType has no default, so it stays null until set, whatever the zoltaczka flag holds.
	 */
	public JaundiceType getZoltaczkaType()
	{
		return zoltaczkaType;
	}

	public void setZoltaczkaType(JaundiceType type)
	{
		this.zoltaczkaType = type;
	}

	public Date getZoltaczkaData()
	{
		return zoltaczkaData;
	}

	public void setZoltaczkaData(Date zoltaczkaData)
	{
		this.zoltaczkaData = zoltaczkaData;
	}

	public boolean isGruzlica()
	{
		return gruzlica;
	}

	public void setGruzlica(boolean gruzlica)
	{
		this.gruzlica = gruzlica;
	}

	public boolean isAIDS()
	{
		return AIDS;
	}

	public void setAIDS(boolean AIDS)
	{
		this.AIDS = AIDS;
	}

	public boolean isPrzeszczep()
	{
		return przeszczep;
	}

	public void setPrzeszczep(boolean przeszczep)
	{
		this.przeszczep = przeszczep;
	}

	public String getChoroby()
	{
		return choroby;
	}

	public void setChoroby(String choroby)
	{
		this.choroby = choroby;
	}

	public String getPrzyjmowaneLeki()
	{
		return przyjmowaneLeki;
	}

	public void setPrzyjmowaneLeki(String przyjmowaneLeki)
	{
		this.przyjmowaneLeki = przyjmowaneLeki;
	}

	public boolean isZnieczulony()
	{
		return znieczulony;
	}

	public void setZnieczulony(boolean znieczulony)
	{
		this.znieczulony = znieczulony;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getLogin()
	{
		return login;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public boolean isReminderSms()
	{
		return reminderSms;
	}

	public void setReminderSms(boolean reminderSms)
	{
		this.reminderSms = reminderSms;
	}

	public boolean isReminderEmail()
	{
		return reminderEmail;
	}

	public void setReminderEmail(boolean reminderEmail)
	{
		this.reminderEmail = reminderEmail;
	}

	public String getPhoneHomeNumber()
	{
		return phoneHomeNumber;
	}

	public void setPhoneHomeNumber(String phoneHomeNumber)
	{
		this.phoneHomeNumber = phoneHomeNumber;
	}

	public String getWadyZgryzu()
	{
		return wadyZgryzu;
	}

	public void setWadyZgryzu(String wadyZgryzu)
	{
		this.wadyZgryzu = wadyZgryzu;
	}

	public boolean isRemindOld()
	{
		return remindOld;
	}

	public void setRemindOld(boolean remindOld)
	{
		this.remindOld = remindOld;
	}

	public String getRemindOldTime()
	{
		return remindOldTime;
	}

	/**
	 * Stores the text as given; the constructor default has the form "-6 months" or "6 months",
	 * which DatabaseUtils.getInterval parses back into a unit and count.
	 */
	public void setRemindOldTime(String remindOldTime)
	{
		this.remindOldTime = remindOldTime;
	}

	public String getPesel()
	{
		return pesel;
	}

	public void setPesel(String pesel)
	{
		this.pesel = pesel;
	}

	public String getCityCode()
	{
		return cityCode;
	}

	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}

	public Gender getGender()
	{
		return gender;
	}

	public void setGender(Gender gender)
	{
		this.gender = gender;
	}

	public Integer getNr()
	{
		return nr;
	}

	public void setNr(Integer nr)
	{
		this.nr = nr;
	}

	public Date getLastVisitDate()
	{
		return lastVisitDate;
	}

	public void setLastVisitDate(Date lastVisitDate)
	{
		this.lastVisitDate = lastVisitDate;
	}

	/**
	 * Not null unless set to null, since the field starts as a new EWusPatient.
	 */
	public EWusPatient geteWusData()
	{
		return this.eWusData;
	}

	public void seteWusData(EWusPatient eWusData)
	{
		this.eWusData = eWusData;
	}

	public Date getCreateDate()
	{
		return this.createDate;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	public String getDoc_type()
	{
		return doc_type;
	}

	public void setDoc_type(String doc_type)
	{
		this.doc_type = doc_type;
	}

	public Integer getDoctorId()
	{
		return doctorId;
	}

	public void setDoctorId(Integer doctorId)
	{
		this.doctorId = doctorId;
	}

	public String getDoctorName()
	{
		return doctorName;
	}

	public void setDoctorName(String doctorName)
	{
		this.doctorName = doctorName;
	}

	@Override
	public String toString()
	{
		// ID 7 with unset names gives "7 null null".
		return ID + " " + firstName + " " + lastName;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		// Exact class comparison, so a Patient never equals an instance of a subclass, even one
		// with the same ID.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final Patient other = (Patient) obj;
		if (this.ID != other.ID)
			return false;
		return true;

	}

	@Override
	public int hashCode()
	{
		int hash = 5;
		// ID 7 gives 41 * 5 + 7 = 212; only ID feeds the hash, matching equals.
		hash = 41 * hash + this.ID;
		return hash;
	}

	// zmienne sluzace jako kolumny w bazie danych
	protected int ID;
	protected String firstName;
	protected String lastName;
	protected Date birthDay;
	protected String city;
	protected String street;
	protected String phoneNumber;
	protected String phoneHomeNumber;
	protected String email;

	/**
	 * These health booleans start false, while the String fields among them stay null until set.
	 */
	protected String alergia;
	protected boolean nadcisnienie = false;
	protected boolean cukrzyca = false;
	protected String chorobaSerca;
	protected boolean astma = false;
	protected boolean skazaKrwotoczna = false;
	protected boolean epilepsja = false;
	protected boolean zoltaczka = false;
	protected Date zoltaczkaData;
	protected JaundiceType zoltaczkaType;
	protected boolean gruzlica = false;
	protected boolean AIDS = false;
	protected boolean przeszczep = false;

	protected String choroby;
	protected String przyjmowaneLeki;
	protected boolean znieczulony = false;
	protected boolean reminderSms = false;
	protected boolean reminderEmail = false;
	/**
	 * remindOld starts true, unlike the other booleans, while reminderSms and reminderEmail start
	 * false.
	 */
	protected boolean remindOld = true;
	protected String remindOldTime;

	protected String wadyZgryzu;

	// jakoby lokalne zmienne
	protected Date date;
	/**
	 * login, pesel and cityCode start null; nr is an Integer, so an unset value is null rather
	 * than 0.
	 */
	protected String login;
	protected String pesel;
	protected Integer nr;
	protected String cityCode;
	protected Gender gender;
	protected Date lastVisitDate;
	/**
	 * createDate, doc_type, doctorId and doctorName are private, so subclasses reach them only
	 * through their accessors.
	 */
	private Date createDate;
	private String doc_type;
	
	/**
	 * An Integer, so an unset doctorId is null rather than 0.
	 */
	private Integer doctorId;
	private String doctorName;

	// ----------- Zmienne dla systemu rozliczania EWUS ------------------/
	protected EWusPatient eWusData = new EWusPatient();

}
