package com.ixvilio.cap.fwk.exception;

/**
 * -----<br>
 * Exception propre a la couche convertisseur.
 */
public class ConverterException extends FwkException
{
	// Prefixe Commun
	/**
	 * Exception jetee lors d'un probleme de format de float
	 */
    public final static int CONVERTER_FLOAT 	= 11101;
    /**
     * Exception jetee lors d'un probleme de format de long
     */
    public final static int CONVERTER_LONG 		= 11102;
    /**
     * Exception jetee lors d'un probleme de format de string
     */
    public final static int CONVERTER_STRING	= 11103;
    /**
     * Exception jetee lors d'un probleme de format de date
     */
    public final static int CONVERTER_DATE 		= 11104;
    /**
     * Constructeur
     * @param numException num&eacute;ro de l'exception
     * @param exOrigin exception d'origine
     * @param fromClass classe d'origine
     * @param methode nom de la methode d'origine
     */
    public ConverterException(
	    int numException, 
	    Exception exOrigin, 
	    Class fromClass,
	    String methode)
    {
	// Unlike its siblings this exception writes nothing to a log. Its text is read from the bundle
	// only when getMessage is called, under keys "11101" to "11104".
	super(numException, exOrigin, fromClass, methode);
    }
}
