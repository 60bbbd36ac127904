package com.ixvilio.cap.fwk;

/**
 * Rassemble les langues supportées.
 * 
 * Cette classe permet de mettre à disponibilité aux applications
 * un ensemble de chaine statique équivalent aux possibilite des 
 * languages à supporter.
 * 
 */
public class Language
{
    /**
     * Langue francaise
     */
    public static final String FRANCAIS = "FR";

    /**
     * Langue anglaise
     */
    public static final String ANGLAIS = "EN";

}
