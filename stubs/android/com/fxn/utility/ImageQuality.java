// Stand-in for the Pix image picker library (com.fxn769:pix), which no registry serves: the quality the app asks for.
package com.fxn.utility;

public enum ImageQuality { HIGH }
