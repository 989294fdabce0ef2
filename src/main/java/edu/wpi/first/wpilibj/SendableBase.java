package edu.wpi.first.wpilibj;

import edu.wpi.first.wpilibj.smartdashboard.SendableBuilder;

/**
 * Base for everything that can be put in the comms table. The default name is the key the table files it under;
 * the name is the one shown to the user, which is the default name until it is renamed.
 */
public abstract class SendableBase {

	private String defaultName = "";
	private String name;

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public String getName() {
		// Until setName is called, or after setName(null), the name falls back to the default
		// name.
		return name != null ? name : defaultName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract void initSendable(SendableBuilder builder);

	/**
	 * OutputBase overrides both so initSendable calls this one; an override of one must not call
	 * the other back.
	 */
	public void initSendableGeneric(SendableBuilder builder) {
		initSendable(builder);
	}

	@Override
	public String toString() {
		return getName();
	}
}
