package com.ixvilio.cap.fwk.jndi;

import com.ixvilio.cap.fwk.exception.BaseException;

/**
 * Classe de façade d'accès à l'objet qui gère la récupération d'objet JNDI
 * portable ou non. <br>
 * Cette classe est immuable.
 * 
 */
public class JNDIManager {

	/** Constructeur vide. * */
	public JNDIManager() {
		super();
	}

	/**
	 * Récupère l'unique instance de PortableContext. <br>
	 * Seule la récupération de l'objet est gérée par la méthode statique (et non le contexte
	 * d'appel/transaction). <br>
	 * 
	 * @return Unique instance de PortableContext
	 * @throws BaseException
	 *             Si une exception survient lors de la récupération de l'objet
	 */
	public static PortableContext getInstance() throws BaseException {
		// Delegates to the package-private PortableContext.getInstance, which code outside the
		// package cannot call directly.
		return PortableContext.getInstance();
	}
}
