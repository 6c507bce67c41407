package com.mitetec.models;

/**
 * One category of businesses, as listed on the home screen.
 */
public class Categoria {
	private String mId;
	private String mNome;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getNome() {
		return mNome;
	}

	public void setNome(String nome) {
		this.mNome = nome;
	}
}
