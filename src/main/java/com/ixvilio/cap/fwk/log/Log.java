package com.ixvilio.cap.fwk.log;

import org.apache.log4j.Category;

/**
 * Classe facade de log par rapport au framework interne afin de simplifier son
 * utilisation dans le code métier. Les instances doivent être obtenues via la
 * classe LogManager.
 * Cette classe est immuable et Thread Safe (durant l'utilisation).
 * 
 * 
 */
public class Log {

	/** Constante caractère lors d'une entrée dans une méthode. * */
	private static final char CHAR_ENTRY = '>';

	/** Constante caractère lors d'une sortie d'une méthode. * */
	private static final char CHAR_EXIT = '<';

	/** Objet log sous-jacent au framework (log4j). * */
	private Category category;

	/**
	 * Crée un Log associé à la clef indiquée. Le LogManager se charge de
	 * maintenir une table des logs (objets Log).
	 * 
	 * @param nomCategorie
	 *            Clef servant à identifier le Log.
	 */
	public Log(String nomCategorie) {
		super();
		// log4j returns the same Category for the same name, so two Log objects built with one
		// name write to the same category.
		this.category = Category.getInstance(nomCategorie);
	}

	/**
	 * Log de niveau debug.
	 * 
	 * @param message
	 *            Message de debug
	 */
	public void debug(String message) {
		this.category.debug(message);
	}

	/**
	 * Log de niveau debug.
	 * 
	 * @param message
	 *            Message de debug
	 * @param t
	 *            Throwable à afficher
	 */
	public void debug(String message, Throwable t) {
		this.category.debug(message, t);
	}

	/**
	 * Log de niveau debug lors d'une entrée dans une méthode.
	 * 
	 * @param message
	 *            Message de debug
	 */
	public void entry(String message) {
		// For entry("save"), the debug message is ">save". The string is built even when debug is
		// off, so callers can guard the call with isDebugEnabled.
		this.category.debug(new StringBuffer(String
				.valueOf(Log.CHAR_ENTRY)).append(message).toString());
	}

	/**
	 * Log de niveau error.
	 * 
	 * @param message
	 *            Message d'erreur
	 */
	public void error(String message) {
		this.category.error(message);
	}

	/**
	 * Log de niveau error.
	 * 
	 * @param message
	 *            Message d'erreur
	 * @param t
	 *            Throwable à afficher
	 */
	public void error(String message, Throwable t) {
		this.category.error(message, t);
	}

	/**
	 * Log de niveau error.
	 * 
	 * @param t
	 *            Throwable à afficher
	 */
	public void error(Throwable t) {
		// An empty message is passed, so only the throwable and its stack trace carry information.
		this.category.error("", t);
	}

	/**
	 * Log de niveau debug lors d'une sortie d'une méthode.
	 * 
	 * @param message
	 *            Message de debug
	 */
	public void exit(String message) {
		// For exit("save"), the debug message is "<save".
		this.category.debug(new StringBuffer(String
				.valueOf(Log.CHAR_EXIT)).append(message).toString());
	}

	/**
	 * Log de niveau info.
	 * 
	 * @param message
	 *            Message d'information
	 */
	public void info(String message) {
		this.category.info(message);
	}

	/**
	 * Log de niveau info.
	 * 
	 * @param message
	 *            Message d'information
	 * @param t
	 *            Throwable à afficher
	 */
	public void info(String message, Throwable t) {
		this.category.info(message, t);
	}

	/**
	 * Niveau debug déja activé.
	 * 
	 * @return true si entry, exit et debug générerait des logs
	 */
	public boolean isDebugEnabled() {
		return this.category.isDebugEnabled();
	}

	/**
	 * Log de niveau warning (information importante).
	 * 
	 * @param message
	 *            Message d'information
	 */
	public void warning(String message) {
		this.category.warn(message);
	}

	/**
	 * Log de niveau warning (information importante).
	 * 
	 * @param message
	 *            Message d'information
	 * @param t
	 *            Throwable à afficher
	 */
	public void warning(String message, Throwable t) {
		this.category.warn(message, t);
	}
}
