/*
 * Holds one event record as strings plus two boolean flags, with a getter and setter per field.
 * The two date setters append three zeros to what they receive, so stored dates differ from the
 * values passed in. Every other setter stores its argument unchanged.
 */
package com.mitetec.models;

public class Evento {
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

	//costruttore vuoto
	public Evento(){

		// Every string begins empty so readers need no null checks, and both flags end up false.
		mId =  "";
		mTitolo  =  "";
		mDataInizio  =  "";
		mDataFine  =  "";
		mFoto  =  "";
		mDescrizione  =  "";

		mNomeazienda  =  "";
		mLinkLogo  =  "";
		mIndirizzo  =  "";
		mLocalita  =  "";
		mTel  =  "";
		mSito  =  "";
		mMail  =  "";
		mLocandina  =  "";
		mLongitutine  =  "";
		mLatitudine  =  "";
		mLinkPromo  =  "";
		mPref = false; 
		this.setFrist(false);
	}

	/**
	 * Only the id is set here. The other strings stay null and both flags stay false, unlike the
	 * no-argument constructor.
	 */
	public Evento(String id){
		this.mId = id;
	}	

	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public String getTitolo() {
		return mTitolo;
	}
	public void setTitolo(String titolo) {
		this.mTitolo = titolo;
	}
	public String getDataInizio() {
		return mDataInizio;
	}
	public void setDataInizio(String dataInizio) {
		// The three zeros are appended to the text, so 1400000000 is stored as 1400000000000. A
		// null argument becomes the text null000, and passing getDataInizio back into this setter
		// appends a second set of zeros.
		this.mDataInizio = dataInizio +"000";  // AGGIUNGO 000 alla data
	}
	public String getDataFine() {
		return mDataFine;
	}
	public void setDataFine(String dataFine) {
		// The end date follows the same suffix rule as setDataInizio: it is stored as the argument
		// followed by 000.
		this.mDataFine = dataFine+"000";
	}
	public String getFoto() {
		return mFoto;
	}
	public void setFoto(String foto) {
		this.mFoto = foto;
	}
	public String getDescrizione() {
		return mDescrizione;
	}
	public void setDescrizione(String descrizione) {
		this.mDescrizione = descrizione;
	}
	public String getNomeazienda() {
		return mNomeazienda;
	}
	public void setNomeazienda(String nomeazienda) {
		this.mNomeazienda = nomeazienda;
	}
	public String getLinkLogo() {
		return mLinkLogo;
	}
	public void setLinkLogo(String linkLogo) {
		this.mLinkLogo = linkLogo;
	}
	public String getIndirizzo() {
		return mIndirizzo;
	}
	public void setIndirizzo(String indirizzo) {
		this.mIndirizzo = indirizzo;
	}
	public String getLocalita() {
		return mLocalita;
	}
	public void setLocalita(String localita) {
		this.mLocalita = localita;
	}
	public String getTel() {
		return mTel;
	}
	public void setTel(String tel) {
		this.mTel = tel;
	}
	public String getSito() {
		return mSito;
	}
	public void setSito(String sito) {
		this.mSito = sito;
	}
	public String getMail() {
		return mMail;
	}
	public void setMail(String mail) {
		this.mMail = mail;
	}
	public String getLocandina() {
		return mLocandina;
	}
	public void setLocandina(String locandina) {
		this.mLocandina = locandina;
	}
	public String getLongitutine() {
		return mLongitutine;
	}
	public void setLongitutine(String longitutine) {
		this.mLongitutine = longitutine;
	}
	public String getLatitudine() {
		return mLatitudine;
	}
	public void setLatitudine(String latitudine) {
		this.mLatitudine = latitudine;
	}
	public String getLinkPromo() {
		return mLinkPromo;
	}
	public void setLinkPromo(String linkPromo) {
		this.mLinkPromo = linkPromo;
	}

	public boolean isPref() {
		return mPref;
	}

	public void setPref(boolean pref) {
		this.mPref = pref;
	}

	/**
	 * @return the frist
	 */
	public boolean isFrist() {
		return mFrist;
	}

	/**
	 * @param frist the frist to set
	 */
	public void setFrist(boolean frist) {
		this.mFrist = frist;
	} 
}
