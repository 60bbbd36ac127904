package com.ixvilio.cap.fwk;

/**
 * Méthodes utilitaires du framework.
 */
public class Utility
{
    /**
     * Renvoie le nom du paquetage de la classe de l'objet, point final compris.
     * <b>EXEMPLE :</b> "com.ixvilio.cap.fwk.exception." pour une BaseException.
     * @param objet l'objet dont on veut le paquetage
     * @return le nom du paquetage suivi d'un point
     */
    public static String getPackageName(Object objet)
    {
        String nomClasse = objet.getClass().getName();
        return nomClasse.substring(0, nomClasse.lastIndexOf('.') + 1);
    }
}
