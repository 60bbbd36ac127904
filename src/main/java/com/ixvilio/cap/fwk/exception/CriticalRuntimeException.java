package com.ixvilio.cap.fwk.exception;

import com.ixvilio.cap.fwk.ServiceManager;

/**
 * -----<br>
 * Exception jetée lorsqu'une Ressource n'est pas trouvee pour le log
 */
public class CriticalRuntimeException extends RuntimeException
{
	// Eléments constants
	private static final String MESS_BEGIN = "Exception Originale (";
	private static final String MESS_END = ")";
    
    // Déclarations
    private Exception originalException;
    /**
     * Constructeur.
     * @param ident
     * @param message
     * @param exOrigin 
     */
    public CriticalRuntimeException(String ident, String message, Exception exOrigin)
    {
		super(message);
		// Kept only in this field; super receives no cause, so getCause() returns null.
		originalException = exOrigin;
		
        // Ecriture dans le log
    	ServiceManager.getInstance().getLogManager().getInstance(ident).error(message, this);
    	// The second line wraps the text, e.g. "Exception Originale (Ressource manquante : x)",
    	// and logs it with the original exception.
    	ServiceManager.getInstance().getLogManager().getInstance(ident).error(MESS_BEGIN + message + MESS_END, exOrigin);
    }
}
