/*
 * Event object holding a single boolean, isPcInfoFlush, set at construction and changeable
 * afterwards.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventPCInfo {
	
	private boolean isPcInfoFlush = false;  
	
	
	public EventPCInfo(boolean isPcInfoFlush){
		this.isPcInfoFlush = isPcInfoFlush;
	}
	public boolean isPcInfoFlush() {
		return isPcInfoFlush;
	}

	public void setPcInfoFlush(boolean isPcInfoFlush) {
		this.isPcInfoFlush = isPcInfoFlush;
	}  

}
