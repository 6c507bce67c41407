/*
 * Holds one business record as plain strings, plus its lists of Promo and Evento objects, with a
 * getter and setter per field and no logic between them. The three constructors fill it to
 * different depths, so which fields may be null depends on how an instance was made. The counts,
 * coordinates and category id are kept as strings and are not parsed here or checked against the
 * list sizes.
 */
package com.mitetec.models;

import java.util.List;

public class Azienda {

	private String			mId;
	private String			mNome;
	private String			mSottotitolo;
	private String			mNumeroPromo;
	private String						mNumeroEventi;
	private String				mUrlImg;
	private String				mIdCategoria;
	private String				mCategoria;
	private String			mSottocategoria;
	private String			mIndirizzo;
	private String					mLocalita;
	private String	mTel;
	private String				mDescrizione;
	private String				mSito;
	private String mMail;
	private String			 mLatitudine;
	private String			mLongitudine;
	private String				mFoto;
	private List<Promo>			mListPromo;
	private List<Evento>		mListEventi;

	//costruttore vuoto
	public Azienda(){
		// Every string starts as an empty string, so readers of an instance built this way need no
		// null check on them. Only the two lists stay null.
		this.mId = ""; 
		this.mNome= "" ;
		this.mSottotitolo= "";	
		this.mNumeroPromo= "" ;
		this.mNumeroEventi= ""; 	
		this.mUrlImg= "";
		this.mIdCategoria= "" ;
		this.mCategoria= "";			 
		this.mSottocategoria= "" ;
		this.mIndirizzo= "" ;			 
		this.mLocalita= "" ;	
		this.mTel= "" ;
		this.mDescrizione= "" ;					 
		this.mSito= "" ;			
		this.mMail= ""; 		
		this.mLatitudine = ""; 
		this.mLongitudine = "";
		this.mFoto = "";
		this.mListPromo	 = null;		
		this.mListEventi = null;
	}
	
	
	//costruttore
	public Azienda(String	id, String nome, String sottotitolo, String numero_promo, String numero_eventi, String url_img){

		// Only the six summary fields are set. Category, address, contact details, coordinates,
		// photo and both lists are left null, unlike the no-argument constructor, which uses empty
		// strings.
		this.mId = id; 
		this.mNome= nome ;
		this.mSottotitolo= sottotitolo;	 
		this.mNumeroPromo= numero_promo ;
		this.mNumeroEventi= numero_eventi; 	
		this.mUrlImg= url_img;
	}

	//costruttore
	public Azienda(
			String	id,
			String	nome,
			String	sottotitolo,
			String	numeroPromo,
			String	numeroEventi,
			String	urlImg,
			String	idCategoria,
			String	categoria,
			String sottocategoria,
			String indirizzo,
			String 	localita,
			String	tel,
			String				descrizione,
			String			  sito,
			String			   mail,
			String			 latitudine,
			String			longitudine,
			String				  foto,
			List<Promo>			promo ,
			List<Evento>		eventi
			){
		// Every argument is stored as given, with no null or empty checks, so a null passed in
		// stays null.
		this.mId = id; 
		this.mNome=nome;
		this.mSottotitolo=sottotitolo;							
		this.mNumeroPromo=	numeroPromo;
		this.mNumeroEventi=	numeroEventi;
		this.mUrlImg=	urlImg;
		this.mIdCategoria=	idCategoria;
		this.mCategoria=categoria;
		this.mSottocategoria= 	sottocategoria;							
		this.mIndirizzo=	indirizzo;
		this.mLocalita=	localita;
		this.mTel= tel;
		this.mDescrizione=	descrizione;
		this.mSito=	sito;
		this.mMail=	mail; 
		this.mLatitudine=latitudine;
		this.mLongitudine=	longitudine;
		this.mFoto=	foto;
		// The lists are kept by reference rather than copied, so later changes to the caller's
		// lists show up in this object.
		this.mListPromo = promo;
		this.mListEventi =  eventi ;
	}


	public String getId() {
		return mId;
	}


	public void setId(String id) {
		this.mId = id;
	}


	public String getNome() {
		return this.mNome;
	}


	public void setNome(String nome) {
		this.mNome = nome;
	}


	public String getSottotitolo() {
		return this.mSottotitolo;
	}


	public void setSottotitolo(String sottotitolo) {
		this.mSottotitolo = sottotitolo;
	}


	public String getNumeroPromo() {
		return this.mNumeroPromo;
	}


	public void setNumeroPromo(String numeroPromo) {
		this.mNumeroPromo = numeroPromo;
	}


	public String getNumeroEventi() {
		return this.mNumeroEventi;
	}


	public void setNumeroEventi(String numeroEventi) {
		this.mNumeroEventi = numeroEventi;
	}


	public String getUrlImg() {
		return this.mUrlImg;
	}


	public void setUrlImg(String urlImg) {
		this.mUrlImg = urlImg;
	}


	public String getIdCategoria() {
		return this.mIdCategoria;
	}


	public void setIdCategoria(String idCategoria) {
		this.mIdCategoria = idCategoria;
	}


	public String getCategoria() {
		return this.mCategoria;
	}


	public void setCategoria(String categoria) {
		this.mCategoria = categoria;
	}


	public String getmSottocategoria() {
		return this.mSottocategoria;
	}


	public void setmSottocategoria(String mSottocategoria) {
		this.mSottocategoria = mSottocategoria;
	}


	public String getIndirizzo() {
		return this.mIndirizzo;
	}


	public void setIndirizzo(String indirizzo) {
		this.mIndirizzo = indirizzo;
	}


	public String getLocalita() {
		return this.mLocalita;
	}


	public void setLocalita(String localita) {
		this.mLocalita = localita;
	}


	public String getTel() {
		return this.mTel;
	}


	public void setTel(String tel) {
		this.mTel = tel;
	}


	public String getDescrizione() {
		return this.mDescrizione;
	}


	public void setDescrizione(String descrizione) {
		this.mDescrizione = descrizione;
	}


	public String getSito() {
		return this.mSito;
	}


	public void setSito(String sito) {
		this.mSito = sito;
	}


	public String getMail() {
		return this.mMail;
	}


	public void setMail(String mail) {
		this.mMail = mail;
	}


	/**
	 * Coordinates come back exactly as stored. An instance from the six-argument constructor
	 * returns null here until a setter is called.
	 */
	public String getLatitudine() {
		return mLatitudine;
	}


	public void setLatitudine(String latitudine) {
		this.mLatitudine = latitudine;
	}


	public String getLongitudine() {
		return mLongitudine;
	}


	public void setLongitudine(String longitudine) {
		this.mLongitudine = longitudine;
	}


	public String getFoto() {
		return this.mFoto;
	}


	public void setFoto(String foto) {
		this.mFoto = foto;
	}


	/**
	 * This returns the stored list itself, so a caller adding to it changes this object. It is
	 * null for instances made without lists until setListPromo is called.
	 */
	public List<Promo> getListPromo() {
		return this.mListPromo;
	}


	public void setListPromo(List<Promo> listPromo) {
		this.mListPromo = listPromo;
	}


	/**
	 * Same behaviour as the promo list: the event list is shared by reference and is null until it
	 * is set.
	 */
	public List<Evento> getListEventi() {
		return this.mListEventi;
	}


	public void setListEventi(List<Evento> listEventi) {
		this.mListEventi = listEventi;
	}

}
