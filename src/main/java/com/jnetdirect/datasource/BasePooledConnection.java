package com.jnetdirect.datasource;

import JData4_0.sql.$Connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A pooled connection: one physical $Connection, opened from the connection Properties
 * (serverName, portNumber, databaseName, user, password, ...), hands out logical connection
 * handles in turn. A handle calls notifyEvent when it closes (with null) or on a network error
 * (with an SQLException), and the registered listeners hear of it.
 */
public class BasePooledConnection implements PooledConnection
{
	private $Connection	cPhysical;
	private Vector		vListeners = new Vector();

	public BasePooledConnection(Properties pConnectionProps) throws SQLException
	{
		cPhysical = new $Connection();
		cPhysical.connect(pConnectionProps, this);
	}

	public Connection getConnection() throws SQLException
	{
		if (cPhysical.isClosed())
			throw new SQLException("Pooled connection is closed");
		try {
			return cPhysical.getLogicalConnectionHandle(this,
					getClass().getMethod("notifyEvent", SQLException.class));
		} catch (NoSuchMethodException e) {
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Tells the listeners connectionClosed when exception is null, else connectionErrorOccurred.
	 */
	public void notifyEvent(SQLException exception)
	{
		Vector vCopy = (Vector) vListeners.clone();
		for (int i = 0; i < vCopy.size(); i++)
		{
			ConnectionEventListener l = (ConnectionEventListener) vCopy.elementAt(i);
			if (exception == null)
				l.connectionClosed(new ConnectionEvent(this));
			else
				l.connectionErrorOccurred(new ConnectionEvent(this, exception));
		}
	}

	public void close() throws SQLException
	{
		cPhysical.close();
	}

	public void addConnectionEventListener(ConnectionEventListener listener)
	{
		vListeners.addElement(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener)
	{
		vListeners.removeElement(listener);
	}

	public void addStatementEventListener(StatementEventListener listener)
	{
	}

	public void removeStatementEventListener(StatementEventListener listener)
	{
	}
}
