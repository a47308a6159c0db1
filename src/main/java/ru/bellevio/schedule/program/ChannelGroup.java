/*
 * Holds a keyed list of string items plus a settable name; the key is also the toString value.
 */
package ru.bellevio.schedule.program;

import java.util.ArrayList;

public final class ChannelGroup
{
	private String key;
	private ArrayList items = new ArrayList();
	private String name;
	
	ChannelGroup(String key)
	{
	    this.key = key;
	  }
	
	public final String getKey()
	  {
	    return this.key;
	  }
	
	public final void addItem(String item)
	  {
	    this.items.add(item);
	  }
	
	/**
	 * Returns the live list, so callers that change it change the group.
	 */
	public final ArrayList getItems()
	  {
	    return this.items;
	  }
	
	public final void setName(String name)
	  {
	    this.name = name;
	  }
	
	@Override
	public final String toString()
	  {
	    return this.key;
	  }
}
