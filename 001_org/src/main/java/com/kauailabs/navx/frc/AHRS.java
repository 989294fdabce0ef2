package com.kauailabs.navx.frc;

import edu.wpi.first.wpilibj.SerialPort;

import org.usfirst.frc.team1126.implementation.SensorBase;

/**
 * Mock AHRS sensor whose angle is set and read in software.
 */
public class AHRS extends SensorBase {
	
	private volatile double angle;

	public AHRS(SerialPort.Port port){
		super("AHRS", port.value);
	}

	public AHRS(int port){
		super("AHRS", port);
	}

	public void reset(){
		this.angle = 0d;
	}

	public void zeroYaw(){
		this.angle = 0d;
	}

	public double getAngle() {
		return this.angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void incrementAngle (double angle) {
		this.angle += angle;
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
