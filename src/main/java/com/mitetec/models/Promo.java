package com.mitetec.models;

/**
 * Holds one promotion. Every value, including dates and coordinates, is kept as text.
 */
public class Promo {
	private String mId;
	private String mTitolo;
	private String mDataInizio;
	private String mDataFine;
	private String mFoto;
	private String mDescrizione;
	private String mNomeazienda;
	private String mLinkLogo;
	private String mIndirizzo;
	private String mLocalita;
	private String mTel;
	private String mSito;
	private String mMail;
	private String mLocandina;
	private String mLongitutine;
	private String mLatitudine;
	private String mLinkPromo;
	private boolean mPref;
	private boolean mFrist;

	/**
	 * All text fields start as empty strings rather than null. A parser that stops halfway still
	 * leaves readable values in the fields it did not reach.
	 */
	public Promo() {
		mId = "";
		mTitolo = "";
		mDataInizio = "";
		mDataFine = "";
		mFoto = "";
		mDescrizione = "";
		mNomeazienda = "";
		mLinkLogo = "";
		mIndirizzo = "";
		mLocalita = "";
		mTel = "";
		mSito = "";
		mMail = "";
		mLocandina = "";
		mLongitutine = "";
		mLatitudine = "";
		mLinkPromo = "";
		mPref = false;
		setmFrist(false);

	}

	/**
	 * Only the id is set. Every other text field stays null, unlike with the no-argument
	 * constructor, and both flags are false.
	 */
	public Promo(String id) {
		this.mId = id;

	}

	/**
	 * Values are stored exactly as given. Dates skip the "000" suffix that the setters add, so a
	 * date passed here is 1000 times smaller than the same date passed through setDataInizio. The
	 * first flag stays false.
	 */
	public Promo(String id, String titolo, String dataInizio, String dataFine,
			String foto, String descrizione, String nomeAzienda,
			String linklogo, String indirizzo, String localita, String tel,
			String sito, String mail, String locandina, String longitudine,
			String latitudine, String linkpromo, boolean pref) {
		super();
		this.mId = id;
		this.mTitolo = titolo;
		this.mDataInizio = dataInizio;
		this.mDataFine = dataFine;
		this.mFoto = foto;
		this.mDescrizione = descrizione;
		this.mNomeazienda = nomeAzienda;
		this.mLinkLogo = linklogo;
		this.mIndirizzo = indirizzo;
		this.mLocalita = localita;
		this.mTel = tel;
		this.mSito = sito;
		this.mMail = mail;
		this.mLocandina = locandina;
		this.mLongitutine = longitudine;
		this.mLatitudine = latitudine;
		this.mLinkPromo = linkpromo;
		this.mPref = pref;

	}

	/**
	 * @return the id
	 */
	public String getmId() {
		return mId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setmId(String id) {
		this.mId = id;
	}

	/**
	 * @return the titolo
	 */
	public String getTitolo() {
		return mTitolo;
	}

	/**
	 * @param titolo
	 *            the titolo to set
	 */
	public void setTitolo(String titolo) {
		this.mTitolo = titolo;
	}

	/**
	 * @return the dataInizio
	 */
	public String getDataInizio() {
		return mDataInizio;
	}

	/**
	 * @param dataInizio
	 *            the dataInizio to set
	 */
	public void setDataInizio(String dataInizio) {
		// Appending three zeros multiplies a decimal string by 1000, e.g. "1500" becomes
		// "1500000". The suffix is added to the argument on every call, so pass the unscaled
		// value. A null argument is stored as "null000", and an empty one as "000".
		this.mDataInizio = dataInizio + "000";
	}

	/**
	 * @return the dataFine
	 */
	public String getDataFine() {
		return mDataFine;
	}

	/**
	 * @param dataFine
	 *            the dataFine to set
	 */
	public void setDataFine(String dataFine) {
		// Same scaling as the start date: "2000" is stored as "2000000".
		this.mDataFine = dataFine + "000";
	}

	/**
	 * @return the foto
	 */
	public String getFoto() {
		return mFoto;
	}

	/**
	 * @param foto
	 *            the foto to set
	 */
	public void setFoto(String foto) {
		this.mFoto = foto;
	}

	/**
	 * @return the descrizione
	 */
	public String getDescrizione() {
		return mDescrizione;
	}

	/**
	 * @param descrizione
	 *            the descrizione to set
	 */
	public void setDescrizione(String descrizione) {
		this.mDescrizione = descrizione;
	}

	/**
	 * @return the nomeazienda
	 */
	public String getNomeazienda() {
		return mNomeazienda;
	}

	/**
	 * @param nomeazienda
	 *            the nomeazienda to set
	 */
	public void setNomeazienda(String nomeazienda) {
		this.mNomeazienda = nomeazienda;
	}

	/**
	 * @return the linkLogo
	 */
	public String getLinkLogo() {
		return mLinkLogo;
	}

	/**
	 * @param linkLogo
	 *            the linkLogo to set
	 */
	public void setLinkLogo(String linkLogo) {
		this.mLinkLogo = linkLogo;
	}

	/**
	 * @return the indirizzo
	 */
	public String getIndirizzo() {
		return mIndirizzo;
	}

	/**
	 * @param indirizzo
	 *            the indirizzo to set
	 */
	public void setIndirizzo(String indirizzo) {
		this.mIndirizzo = indirizzo;
	}

	/**
	 * @return the localita
	 */
	public String getLocalita() {
		return mLocalita;
	}

	/**
	 * @param localita
	 *            the localita to set
	 */
	public void setLocalita(String localita) {
		this.mLocalita = localita;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return mTel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		this.mTel = tel;
	}

	/**
	 * @return the sito
	 */
	public String getSito() {
		return mSito;
	}

	/**
	 * @param sito
	 *            the sito to set
	 */
	public void setSito(String sito) {
		this.mSito = sito;
	}

	/**
	 * @return the mail
	 */
	public String getMail() {
		return mMail;
	}

	/**
	 * @param mail
	 *            the mail to set
	 */
	public void setMail(String mail) {
		this.mMail = mail;
	}

	/**
	 * @return the locandina
	 */
	public String getLocandina() {
		return mLocandina;
	}

	/**
	 * @param locandina
	 *            the locandina to set
	 */
	public void setLocandina(String locandina) {
		this.mLocandina = locandina;
	}

	/**
	 * @return the longitutine
	 */
	public String getLongitutine() {
		return mLongitutine;
	}

	/**
	 * @param longitutine
	 *            the longitutine to set
	 */
	public void setLongitutine(String longitutine) {
		this.mLongitutine = longitutine;
	}

	/**
	 * @return the latitudine
	 */
	public String getLatitudine() {
		return mLatitudine;
	}

	/**
	 * @param latitudine
	 *            the latitudine to set
	 */
	public void setLatitudine(String latitudine) {
		this.mLatitudine = latitudine;
	}

	/**
	 * @return the linkPromo
	 */
	public String getLinkPromo() {
		return mLinkPromo;
	}

	/**
	 * @param linkPromo
	 *            the linkPromo to set
	 */
	public void setLinkPromo(String linkPromo) {
		this.mLinkPromo = linkPromo;
	}

	public boolean ismPref() {
		return mPref;
	}

	public void setmPref(boolean mPref) {
		this.mPref = mPref;
	}

	public boolean ismFrist() {
		return mFrist;
	}

	public void setmFrist(boolean mFrist) {
		this.mFrist = mFrist;
	}

}
