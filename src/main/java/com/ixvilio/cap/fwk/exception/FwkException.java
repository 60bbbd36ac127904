package com.ixvilio.cap.fwk.exception;

import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.Utility;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

/**
 * -----<br>
 * Exception propre au Framework.
 */
public class FwkException extends Exception
{
    public final static int DEFAULT_FWK = 10000;
    
	// Separateurs et cie
	protected static final String DEFAULT_LANGUAGE	= "FR";
	protected final static String DOUBLE_POINT 		= " : ";
	protected final static String POINT 			= ".";
    protected final static String EMPTY_STRING		= "";
	
    // Déclarations
    private Throwable initialException;
    private Class fromClass;
    private String method;
    private int subType;
    private Object[] errorParameter = new Object[0]; // Empêche l'erreur de MessageFormat en cas de null
/**
 * FwkException constructor comment.
 */
public FwkException(
    int numException, 
    Throwable exOrigin, 
    Class fromClass,
    String methode)
{
    super();
    this.initialException = exOrigin;
    this.fromClass = fromClass;
    this.method = methode;
    this.subType = numException;
}
/**
 * FwkException constructor comment.
 */
public FwkException(
    int numException, 
    Throwable exOrigin, 
    Class fromClass,
    String methode,
    Object[] parameter)
{
    // Runs the four-argument constructor first, then replaces the default empty array. A null
    // parameter array is stored as null.
    this(numException, exOrigin, fromClass, methode);
    this.setErrorParameter(parameter);
}
    /**
     * @return Object[]
     */
    public Object[] getErrorParameter()
    {
	    return errorParameter;
    }
    /**
     * @return Class
     */
    public Class getFromClass()
    {
	    return fromClass;
    }
    /**
     * @return Throwable
     */
    public Throwable getInitialException()
    {
	    return initialException;
    }
    /**
     * Methode surchargee pour lancer la methode avec la langue par defaut
     * @return String
     */
    public String getMessage()
    {
    	// Throwable holds no message here, so toString and loggers reading getMessage() get the
    	// French bundle text.
    	return getMessage(DEFAULT_LANGUAGE);
    }
    /**
     * @return java.lang.String
     */
    public String getMessage(String langue)
    {
        String finalMessage;
        String message = "";
    	
        // Récupération du préfixe commun à la classe générale
        String commonPackage = FwkException.class.getName();
        String currentPackage = Utility.getPackageName(this);
    	
        // Extraction du préfixe dans le but de comparer
        commonPackage = commonPackage.substring(0, commonPackage.lastIndexOf(".") + 1);
        // Classes in this package read the technical message. Others try the functional one and
        // fall back to technical when the key is missing. A key missing from the technical lookup
        // throws CriticalRuntimeException out of getMessage.
        if (commonPackage.equals(currentPackage)) {
            message = ServiceManager.getInstance().getConfigManager().getTechnicalMessage(langue, Integer.toString(getSubType()));
        } else {
            try {
        		message = ServiceManager.getInstance().getConfigManager().getMessage(langue, Integer.toString(getSubType()));
        	} catch (CriticalRuntimeException cre) {
                message = ServiceManager.getInstance().getConfigManager().getTechnicalMessage(langue, Integer.toString(getSubType()));
        	}
        }
        
	    // Récupération de l'erreur associée puis remplacement des paramètres
	    finalMessage = MessageFormat.format(message, this.getErrorParameter());
        
	    // The text went through MessageFormat: {0} takes errorParameter[0], and a single
	    // apostrophe opens a quoted section, so apostrophes in bundle text must be written ''.
	    return finalMessage;
    }
    /**
     * @return String
     */
    public String getMethod()
    {
	    return method;
    }
    /**
     * @return int
     */
    public int getSubType()
    {
	    return subType;
    }
    /**
     * printStackTrace method comment.
     */
    public void printStackTrace()
    {
        // The stored exception is not the Throwable cause, so its trace is printed separately
        // after this one. The same holds in the two overloads below. The no-argument form of
        // super would go through the overload below and print the stored trace twice.
        super.printStackTrace(System.err);
    	
        if (initialException != null){
    	    initialException.printStackTrace();
        }
    }
    /**
     * printStackTrace method comment.
     */
    public void printStackTrace(PrintStream s)
    {
        super.printStackTrace(s);
    	if (initialException != null)
    	initialException.printStackTrace(s);
    }
    /**
     * printStackTrace method comment.
     */
    public void printStackTrace(PrintWriter s)
    {
        super.printStackTrace(s);
    	if (initialException != null)
    	initialException.printStackTrace(s);
    }
    /**
     * @param newErrorParameter Object[]
     */
    public void setErrorParameter(Object[] newErrorParameter)
    {
	errorParameter = newErrorParameter;
    }
    /**
     * @param newFromClass Class
     */
    public void setFromClass(Class newFromClass)
    {
	fromClass = newFromClass;
    }
    /**
     * @param newInitialException Exception
     */
    public void setInitialException(Exception newInitialException)
    {
	initialException = newInitialException;
    }
    /**
     * @param newMethod String
     */
    public void setMethod(String newMethod)
    {
	method = newMethod;
    }
    /**
     * @param newSubType int
     */
    public void setSubType(int newSubType)
    {
	// Changes the key getMessage reads on its next call.
	subType = newSubType;
    }
        
        
}
