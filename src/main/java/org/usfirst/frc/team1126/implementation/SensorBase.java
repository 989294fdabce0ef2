/*
 * Base for simulated sensors: each holds one double in a JavaFX wrapper, exposes it read-only for
 * UI binding and as a read-write Value property to the dashboard, and registers itself with
 * RobotIO when constructed.
 */
package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.SendableBase;
import edu.wpi.first.wpilibj.smartdashboard.SendableBuilder;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;

public abstract class SensorBase extends SendableBase {
	
	private int[] ports;
	private String type;
	private ReadOnlyDoubleWrapper value;
	
	public SensorBase(String type, int... ports) {
		this.ports = ports;
		this.type = type;
		
		// The name joins the ports with dashes and appends the type, e.g. ports 1 and 2 with type
		// Encoder give 1-2_Encoder; with no ports the type alone is the name.
		if(ports.length >= 1) {
			String name = "";
			
			for(int i=0;i<ports.length;i++) {
				name += ports[i] + "-";
			}
			
			setDefaultName(name.substring(0,name.length() - 1) + "_" + this.type);
		} else setDefaultName(this.type);

        value = new ReadOnlyDoubleWrapper(0);

        RobotIO.getInstance().add(this);
	}
	
	public int[] getPorts() {
		return this.ports;
	}
	
	public String getType() {
		return this.type;
	}

	public ReadOnlyDoubleProperty getProperty() { return value.getReadOnlyProperty(); }

	public double getGeneric() { return value.get(); }
	public void setGeneric(double value) { this.value.set(value); }
	public void incrementGeneric(double inc) { setGeneric(getGeneric() + inc); }

    @Override
    public void initSendable(SendableBuilder builder) {
        initSendableGeneric(builder);
    }
	
	@Override
	public void initSendableGeneric(SendableBuilder builder) {
		builder.setSmartDashboardType(getType());
		builder.addDoubleProperty("Value", this::getGeneric, this::setGeneric);
	}
}
