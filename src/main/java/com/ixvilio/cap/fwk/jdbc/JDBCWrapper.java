package com.ixvilio.cap.fwk.jdbc;

import com.ixvilio.cap.fwk.ServiceManager;
import com.ixvilio.cap.fwk.config.Config;
import com.ixvilio.cap.fwk.exception.BaseException;
import com.ixvilio.cap.fwk.jndi.JNDIManager;
import com.ixvilio.cap.fwk.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.sql.DataSource;

public class JDBCWrapper {

	
	/**
	 * Default configuration key that holds the JNDI name of the data source.
	 */
	protected  String dataSourceName = "JDBCWrapper.jdbc.datasource";
	
	protected static Config configTech;
	protected volatile DataSource dataSource;
	protected static Log logJdbc;
	protected PreparedStatement prepSt;
	protected Connection connection;
	protected ResultSet rset;
	
	/**
	 * Constructeur de la wrapper SQL.
	 */
	public JDBCWrapper() {
		super();
		// These fields are static, so each construction overwrites them for all instances.
		configTech = ServiceManager.getInstance().getConfigManager().getTechServer();
		logJdbc =  ServiceManager.getInstance().getLogManager().getLogJdbc();
	}

	/**
	 * Permet la fermeture du ResultSet et du PreparedStatement
	 * afin de pouvoir lancer une nouvelle requête.
	 * @throws BaseException si la ferméture échoue.
	 */
	protected void beforeExecute() throws BaseException {
			try {
				if (rset != null) {
					rset.close();
					// Cleared so close() and debug methods do not touch a closed result set.
					rset = null;
				}
				 // prepSt keeps its reference after closing. A later close on an already closed
				 // statement does nothing under JDBC.
				 closePreparedStatement(prepSt);
			} catch (Exception e) {
				throw new BaseException(BaseException.BASE_INIT_REQ,e);
			}
	}

	/**
	 * Libération de la connexion base de donnée + fermeture ResultSet + fermeture Prepared Statement.
	 * @throws BaseException
	 */
	public void close() throws BaseException {
		try {
			if (rset != null) {
				rset.close();
				rset = null;
			}
			// Closing order is result set, then statement, then connection, matching how each
			// depends on the one before.
			closePreparedStatement(prepSt);
			if (connection != null) {
				connection.close();
				// Cleared so a later getConnection opens a new connection. A second close only
				// logs that the connection was already closed.
				connection = null;
				logJdbc.debug("Connection fermée.");
			} else {
				logJdbc.debug("Connection déjà fermée.");
			}
		}
		catch (Exception e)
		{
			throw new BaseException(BaseException.BASE_CLOSE_CONN, e);
		}
	}

	/**
	 * Libération des resources du PreparedStatement.
	 * @param prep à fermer.
	 * @throws BaseException si le PreparedStatement ne peut être fermé.
	 */
	protected void closePreparedStatement(PreparedStatement prep)	throws BaseException {
		try {
			if (prep != null) {
				prep.close();
			}
        } catch (Exception e) {  
			throw new BaseException(BaseException.BASE_CLOSE_PS, e);
		}
	}

	/**
	 * @return le contenu de l'enregistrement courant.
	 */
	public String debugCurrentRecord() throws BaseException {
    	StringBuffer sb = new StringBuffer("");
		// Returns an empty string when no query has run. A NULL column prints as "null".
		if (rset != null) {
			try {
            	int nbColonnes = rset.getMetaData().getColumnCount();
   				for (int i = 1; i <= nbColonnes; i++) {
   					sb.append(rset.getMetaData().getColumnName(i));
   					sb.append(" = ");
   					sb.append(String.valueOf(rset.getObject(i)));
   					sb.append(" ; ");
   				}
			}
			catch (SQLException e) {
				throw new BaseException(BaseException.BASE_NO_COL, e);
			}
		}
		return sb.toString();
	}

	/**
	 * Oublie la référence au PreparedStatement courant sans le fermer.
	 */
	public void destroyPrepStatement() {
		// After this, neither beforeExecute nor close will close the statement; whoever took it
		// must close it.
		prepSt=null;
	}

	/**
	 * Execute un requête sans paramètre.
	 * @param sql est la requête à executé.
	 */
	public void execute(String sql) throws BaseException {
		try {
			beforeExecute();
			prepSt = getConnection().prepareStatement(sql);
			logJdbc.debug("Début requête SQL : [" + sql + "].");
			rset = prepSt.executeQuery();
			logJdbc.debug("Fin requête SQL.");
		} catch (BaseException e) {
			// Rethrown unchanged so failures from beforeExecute or getConnection keep their own
			// codes instead of becoming 11208.
			throw e;
		} catch (Exception e) {
			Object[] errObj = {"SELECT"};
			throw new BaseException(BaseException.BASE_EXEC_SQL, e, errObj);
		}
	}

	/**
	 * Execute une requête avec un seul paramètre. 
	 * @param sql La requête SQL à éxecuter
	 * @param param1 de la requête SQL.
	 */
	public void execute(String sql, String param1) throws BaseException {
		try {
			beforeExecute();
			prepSt = getConnection().prepareStatement(sql);
			prepSt.setString(1, param1);
			// String.valueOf turns a null parameter into "null", so logging cannot throw; the
			// statement still receives a real NULL.
			logJdbc.debug("Début requête SQL : [" + sql + "], [P1 = " + String.valueOf(param1).trim()
		  					+ "]).");
			rset = prepSt.executeQuery();
			logJdbc.debug("Fin requête SQL.");
     	} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			Object[] errObj = {"SELECT"};
			throw new BaseException(BaseException.BASE_EXEC_SQL, e, errObj);
		}
	}
	
	/**
	 * Execute une requête avec plusieurs paramètre. 
	 * @param sql La requête SQL à éxecuter
	 * @param params Vecteur contenant les paramètre de la requête SQL.
	 */
	public void execute(String sql, Vector params) throws BaseException {
		try {
			beforeExecute();
			prepSt = getConnection().prepareStatement(sql);
			setParameters(params);
			logDebug(sql, params, "SELECT");
			rset = prepSt.executeQuery();
			logJdbc.debug("Fin requête SQL.");
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			Object[] errObj = {"SELECT"};
			throw new BaseException(BaseException.BASE_EXEC_SQL, e, errObj);
		}
	}
	
	/**
	 * Fermeture de toutes ressources 'jdbc'.
	 * @throws BaseException
	 */
	protected void finalize() throws BaseException {
		// Si connection non librérée, on le précise dans le fichier Log
		if (connection!=null)
			logJdbc.debug("finalize() : la connexion n'a pas été libérée");
		// Reached when the wrapper is collected without close(). The log line above shows the
		// connection was still held.
		close();
	}

	/**
	 * @return le nombre de colonnes du ResultSet.
	 */
	public int getColumnCount() throws BaseException {
		int column = 0;
		// Returns 0 when no query has run. getColumnName returns null in the same case.
		if (rset != null) {
			try {
				column = rset.getMetaData().getColumnCount();
			} catch (SQLException e) {
				throw new BaseException(BaseException.BASE_NO_COL, e);
			}
		}
		return column;
	}

	/**
	 * @return le nom de colonne.
	 */
	public String getColumnName(int columnIndex) throws BaseException {
		String columnName = null;
		if (rset != null) {
			try {
				columnName = rset.getMetaData().getColumnName(columnIndex);
			} catch (SQLException e) {
				throw new BaseException(BaseException.BASE_NO_COL, e);
			}
		}
		return columnName;
	}

	/**
	 * @return la largeur max entre la taille d'affichage de la colonne et la longueur de son nom.
	 */
	public int getColumnWidth(int columnIndex) throws BaseException {
		int columnWidth = 0;
		if (rset != null) {
			try {
				ResultSetMetaData metadata = rset.getMetaData();
				String name = metadata.getColumnName(columnIndex);
				int nameLen = (name != null) ? name.length() :0;
				// Width takes the larger of display size and name length. For example, display
				// size 10 with name DESCRIPTION (11) gives 11.
				columnWidth = Math.max(metadata.getColumnDisplaySize(columnIndex), nameLen);
			} 
			catch (SQLException e) {
				throw new BaseException(BaseException.BASE_NO_COL, e);
			}
		}
		return columnWidth;
	}

	/**
	 * Retourne la connection à la base de donnée.
	 * @return Connection à la base de donnée.
	 * @throws BaseException si la connexion est impossible.
	 */
	protected Connection getConnection() throws BaseException {
		// One connection is opened lazily and reused by every execute until close() clears it.
		if (connection == null) {
			try {
				connection = getDataSource().getConnection();
			} catch (SQLException e) {
				throw new BaseException(BaseException.BASE_GET_CONN, e);
			}
		}
		return connection;
	}

	/**
	 * Retourne la source de données JNDI (dont le nom est lu dans config). Appel une seule fois le JNDI.
	 * @return DataSource de la base de donnée.
	 * @throws BaseException si la DataSource n'existe pas
	 */
	protected DataSource getDataSource() throws BaseException {
		logJdbc.entry("getDataSource()");
		// Each instance looks up its own data source once. A name set later through
		// setDataSourceName is not looked up again once this is filled.
		if (dataSource==null) {
			synchronized (this) {
				if (dataSource==null) {
					ServiceManager.getInstance().getJndiManager(); 
					// The field holds a configuration key, not the JNDI name. The key is read from
					// configTech, and the value found there is looked up.
					dataSource = (DataSource) JNDIManager.getInstance().lookupDataSource(configTech.getString(getDataSourceName()));
				}
			}
		}
		logJdbc.exit("getDataSource");
		return dataSource;
	}


	/**
	 * @return une colonne de type Date.
	 * @param  indexChamp l'index de la colonne à cast.
	 */
	public Date getDate(int indexChamp) throws BaseException {
		try {
			// Read as a Timestamp so the time of day is kept. Timestamp is a Date, so callers get
			// a java.util.Date.
			return rset.getTimestamp(indexChamp);
		} catch(Exception e) {
			Object[] errObj = {new Integer(indexChamp)};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}
	
	/**
	 * @return une colonne de type Date.
	 * @param  champ le nom de la colonne à cast.
	 */
	public Date getDate(String champ) throws BaseException {
		try {
			return rset.getTimestamp(champ);
		} catch(Exception e) {
			Object[] errObj = {champ};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type Double.
	 * @param  indexChamp l'index de la colonne à cast.
	 */
	public double getDouble(int indexChamp) throws BaseException {
		try {
			return (rset.getDouble(indexChamp));
		} catch(Exception e) {
			Object[] errObj = {new Integer(indexChamp)};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type Double.
	 * @param  champ le nom de la colonne à cast.
	 */
	public double getDouble(String champ) throws BaseException {
		try {
			return (rset.getDouble(champ));
		} catch(Exception e) {
			Object[] errObj = {champ};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type Float.
	 * @param  indexChamp l'index de la colonne à cast.
	 */
	public Float getFloat(int indexChamp) throws BaseException {
		try {
			Float f=new Float(rset.getFloat(indexChamp));
			// ResultSet.getFloat returns 0 for SQL NULL. The extra getString call runs only when
			// the value is 0, so NULL gives null and a stored 0 gives 0.0.
			if (f.floatValue()==0f && rset.getString(indexChamp)==null) return null;
			return f;
		} catch(Exception e) {
			Object[] errObj = {new Integer(indexChamp)};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type Float.
	 * @param  champ le nom de la colonne à cast.
	 */
	public Float getFloat(String champ) throws BaseException {
		try {
			Float f=new Float(rset.getFloat(champ));
			if (f.floatValue()==0f && rset.getString(champ)==null) return null;
			return f;
		} catch(Exception e) {
			Object[] errObj = {champ};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

   
	/**
	 * @return une colonne de type int.
	 * @param  indexChamp l'index de la colonne à cast.
	 */
	public int getInt(int indexChamp) throws BaseException {
		try {
			// Unlike getLong and getFloat, SQL NULL comes back as 0 here, with no way to tell it
			// apart. getDouble behaves the same.
			return rset.getInt(indexChamp);
       	} catch(Exception e) {
			Object[] errObj = {new Integer(indexChamp)};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type int.
	 * @param  champ le nom de la colonne à cast.
	 */
	public int getInt(String champ) throws BaseException {
		try {
			return rset.getInt(champ);
		} catch(Exception e) {
			Object[] errObj = {champ};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}


	/**
	 * @return une colonne de type Long.
	 * @param  indexChamp l'index de la colonne à cast.
	 */
	public Long getLong(int indexChamp) throws BaseException {
		try {
			Long l=new Long(rset.getLong(indexChamp));
			// Same NULL rule as getFloat: a NULL column gives null, while a stored 0 gives Long 0.
			if (l.longValue()==0 && rset.getString(indexChamp)==null) return null;
			return l;
		} catch(Exception e) {
			Object[] errObj = {new Integer(indexChamp)};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type Long.
	 * @param  champ le nom de la colonne à cast.
	 */
	public Long getLong(String champ) throws BaseException {
		try {
			Long l=new Long(rset.getLong(champ));
			if (l.longValue()==0 && rset.getString(champ)==null) return null;
			return l;
		} catch(Exception e) {
			Object[] errObj = {champ};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}


	/**
	 * @return une colonne de type Object.
	 * @param  indexChamp l'index de la colonne à cast.
	 */
	public Object getObject(int indexChamp) throws BaseException {
		try {
			return rset.getObject(indexChamp);
		} catch(Exception e) {
			Object[] errObj = {new Integer(indexChamp)};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type Object.
	 * @param  champ le nom de la colonne à cast.
	 */
	public Object getObject(String champ) throws BaseException {
		try {
			return rset.getObject(champ);
		} catch(Exception e) {
			Object[] errObj = {champ};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type String.
	 * @param  indexChamp l'index de la colonne à cast.
	 */
	public String getString(int indexChamp) throws BaseException {
		try {
			return rset.getString(indexChamp);
		} catch(Exception e) {
			Object[] errObj = {new Integer(indexChamp)};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * @return une colonne de type String.
	 * @param  champ le nom de la colonne à cast.
	 */
	public String getString(String champ) throws BaseException {
		try {
			return rset.getString(champ);
		} catch(Exception e) {
			Object[] errObj = {champ};
			throw new BaseException(BaseException.BASE_READ_FIELD,e,errObj);
		}
	}

	/**
	 * Opens the connection.
	 */
	public void init() throws BaseException{
		// Opens the connection eagerly so a data source or connection failure shows up before the
		// first query.
		getConnection();
	}

	/**
	 * Contruit le message d'information relatif à l'utilisation de la base de données et l'affiche.
	 * Le message est construit de la manière suivante :<br>
	 * Début [typeTransaction] : ([Requête = sql], [P0= param0], [P1= param1], ...).<br>
	 * @param sql La requête SQL exécutée
	 * @param params Les paramètres
	 * @param typeTrans Le type de transaction (SELECT, INSERT, UPDATE, DELETE)
	 */
	protected void logDebug(String sql, Vector params, String typeTrans) {
		// The message is only built when debug is on. params must not be null, because size() is
		// called.
		if (logJdbc.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer("([Requête = " + sql + "]");
			for (int i=0; i<params.size();i++) {
				sb.append(", [P");
				// Log labels start at P0, one below the placeholder numbers used in setParameters.
				sb.append(i);
				sb.append("= ");
				sb.append(String.valueOf(params.elementAt(i)).trim());
				sb.append("]");
			}
			sb.append(").");
			logJdbc.debug("Début " + typeTrans + " : "+sb);
		}
	}
	


	/**
	 * Selectionne l'enregistrement suivant. 
	 * @return true si l'enregistrement suivant existe.
	 */
	public boolean next() throws BaseException {
       	try {
        	return rset.next();
        } catch (Exception e) {
        	throw new BaseException(BaseException.BASE_READ_RS, e);
        }
	}	

			
	/**
	 * @param params Les paramètres à mettre à jour sur le PreparedStatement
	 */
	protected void setParameters(Vector params) throws SQLException, BaseException {
			for (int i=0;i<params.size();i++)
			{
				Object param=params.get(i);
				if (param!=null)
				{   
					if (param instanceof String) {
						// JDBC parameters are 1-based, so element i of the vector binds to
						// placeholder i+1.
						prepSt.setString(i+1,(String)param);
					}
					else if (param instanceof Integer) {
						prepSt.setInt(i+1,((Integer) param).intValue());
					}
					else if (param instanceof Long) {
						prepSt.setLong(i+1,((Long) param).longValue());
					}
					else if (param instanceof Double) {
						prepSt.setDouble(i+1,((Double) param).doubleValue());
					}
					else if (param instanceof Time) {
						prepSt.setTime(i+1,(Time) param);
					}
					else if (param instanceof Timestamp) {
						prepSt.setTimestamp(i+1,(Timestamp) param);
					}
					// Time et Timestamp héritent de java.util.Date : testés avant
					else if (param instanceof Date) {
						// The millisecond value is copied into a new Timestamp, so time of day is
						// sent along with the date.
						prepSt.setTimestamp(i+1,new Timestamp (((Date) param).getTime()));
					}
					else if (param instanceof Float) {
						prepSt.setFloat(i+1,((Float) param).floatValue());
					}
					else {
						// The reported index is the 0-based vector position, not the placeholder
						// number.
						Object[] errObject = {new Integer(i),param.getClass()};
						throw new BaseException(BaseException.BASE_PARAM_PROC,null,errObject);
					}
				}
				else
				{
					// Every null is bound as VARCHAR NULL, whatever the column type.
					prepSt.setNull(i+1,java.sql.Types.VARCHAR);
				}
			}
	}

    /**
     * Retourne le nom de la DataSource.
     * @return le dataSourceName
     */
    public String getDataSourceName() {
        return dataSourceName;
    }
	/**
	 * Met à jour le nom de la DataSource.
     * @param dataSourceName le dataSourceName a mettre a jour
	 */
    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
}
