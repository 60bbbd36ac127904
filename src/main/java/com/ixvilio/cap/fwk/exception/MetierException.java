package com.ixvilio.cap.fwk.exception;

import com.ixvilio.cap.fwk.ServiceManager;

/**
 * Exception propre a la couche metier.
 */
public class MetierException extends FwkException
{
	// Exception de service
	public final static int MODELE_DEFAULT		= 12300;
/**
 * MetierException constructor comment.
 * @param numException int
 * @param exOrigin java.lang.Exception
 */
public MetierException(int numException, Exception exOrigin, Class fromClass, String methode)
{
	// Logs to the modele log; a null class or method leaves its slot empty, e.g. "M : .".
	super(numException, exOrigin, fromClass, methode);
	
	// Ecriture dans le log
	ServiceManager.getInstance().getLogManager().getLogModele().error(
		this.getMessage(DEFAULT_LANGUAGE) + DOUBLE_POINT 
				+ (fromClass != null ? fromClass.getName() : "") 
				+ POINT
				+ (methode != null ? methode : ""));
	// The message is resolved again for this second line, together with exOrigin.
	ServiceManager.getInstance().getLogManager().getLogModele().error(
		this.getMessage(DEFAULT_LANGUAGE),
		exOrigin);
}
}
