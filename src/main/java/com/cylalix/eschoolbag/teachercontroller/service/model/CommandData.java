package com.cylalix.eschoolbag.teachercontroller.service.model;

/**
 * Generic envelope pairing an int command code with a params payload of type T.
 */
public class CommandData<T> {
	int command;
	T params;

	/**
	 * Leaves command at 0, which equals MutualCommand.None, and params null.
	 */
	public CommandData() {
	}

	public CommandData(int command, T params) {
		this.command = command;
		this.params = params;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public T getParams() {
		return params;
	}

	public void setParams(T params) {
		this.params = params;
	}

	@Override
	public String toString() {
		return "CommandData [command=" + command + ", params=" + params + "]";
	}

}
