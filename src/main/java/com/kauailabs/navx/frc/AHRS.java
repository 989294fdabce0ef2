/*
 * Simulated gyro whose angle is stored as the base sensor's generic value, so reset and zeroYaw
 * both set it to zero and incrementAngle adds onto the stored reading.
 */
package com.kauailabs.navx.frc;

import edu.wpi.first.wpilibj.SerialPort;

import org.usfirst.frc.team1126.implementation.SensorBase;

/**
 * Mock AHRS sensor whose angle is set and read in software.
 */
public class AHRS extends SensorBase {
	
	public AHRS(SerialPort.Port port){
		super("AHRS", port.value);
	}

	public AHRS(int port){
		super("AHRS", port);
	}

	public void reset(){
		this.setAngle(0d);
	}

	public void zeroYaw(){
		this.setAngle(0d);
	}

	public double getAngle() {
		// Calls super explicitly because getGeneric below delegates back to getAngle, so an
		// unqualified call would recurse without end.
		return super.getGeneric();
	}

	public void setAngle(double angle) {
		super.setGeneric(angle);
	}

	public void incrementAngle (double angle) {
		this.setAngle(this.getAngle() + angle);
	}

	@Override
	public double getGeneric() {
		return this.getAngle();
	}

	@Override
	public void setGeneric(double value) {
		this.setAngle(value);
	}
}
