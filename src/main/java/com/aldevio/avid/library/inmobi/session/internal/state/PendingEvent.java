package com.aldevio.avid.library.inmobi.session.internal.state;

import org.json.JSONObject;

/**
 * This class serves as a placeholder for events while the session is being initialized.
 */
public final class PendingEvent
{
	/**
	 * This is set to 1 only by the two-argument constructor; the no-argument constructor leaves it
	 * at 0.
	 */
	private int state;
	/**
	 * These fields are package-private so that AdSessionState can read them directly while
	 * flushing.
	 */
	String name;
	JSONObject data;
    
    public PendingEvent()
    {
    }
    
    public PendingEvent(final String name, final JSONObject data)
    {
    	state = 1;
    	this.name = name;
    	this.data = data;
    }
}
