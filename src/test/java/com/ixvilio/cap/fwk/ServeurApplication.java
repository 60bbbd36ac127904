package com.ixvilio.cap.fwk;

import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in de la part du serveur d'application, pour les tests et l'exemple : lie une DataSource
 * H2 en mémoire dans l'annuaire JNDI en mémoire de simple-jndi (voir jndi.properties).
 */
public class ServeurApplication
{
    /** Nom JNDI de la DataSource par défaut (préfixe + JDBCWrapper.jdbc.datasource). */
    public static final String NOM_JNDI = "jdbc/capfwk";

    /**
     * Lie sous nomJndi une DataSource sur la base H2 en mémoire nommée base, sans validation
     * automatique comme la DataSource transactionnelle d'un serveur.
     * @return la DataSource liée
     */
    public static JdbcDataSource lier(String nomJndi, String base) throws NamingException
    {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:" + base + ";DB_CLOSE_DELAY=-1;AUTOCOMMIT=OFF");
        InitialContext contexte = new InitialContext();
        try {
            contexte.createSubcontext("jdbc");
        } catch (NameAlreadyBoundException e) {
            // déjà créé par un appel précédent
        }
        contexte.rebind(nomJndi, dataSource);
        return dataSource;
    }
}
