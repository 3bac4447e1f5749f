package it.app3.android.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Un bounding box è un rettangolo di coordinate che contiene un set di coordinate geografiche (es. un tratto di
 * percorso).<br/>
 * Il rettangolo è identificato dalle latitudini dei lati nord e sud e dalle longitudini dei lati est e ovest.<br/>
 */
public class BoundingBox
{
	/**
	 * Latitudine del lato nord
	 */
	protected final double mLatNorth;
	/**
	 * Latitudine del lato sud
	 */
	protected final double mLatSouth;
	/**
	 * Longitudine del lato est
	 */
	protected final double mLonEast;
	/**
	 * Longitudine del lato ovest
	 */
	protected final double mLonWest;

	/**
	 * Crea un nuovo Bounding Box.<br/>
	 * Sono richieste le latitudini dei lati nord e sud e le longitudini dei lati est e ovest
	 * 
	 * @param pLatNorth
	 *          latitudine del lato nord
	 * @param pLonEast
	 *          longitudine del lato est
	 * @param pLatSouth
	 *          latitudine del lato sud
	 * @param pLonWest
	 *          longitudine del lato ovest
	 * @see #getLatNorth()
	 * @see #getLatSouth()
	 * @see #getLonEast()
	 * @see #getLonWest()
	 */
	public BoundingBox(double pLatNorth, double pLonEast, double pLatSouth, double pLonWest)
	{
		this.mLatNorth = pLatNorth;
		this.mLatSouth = pLatSouth;
		this.mLonEast = pLonEast;
		this.mLonWest = pLonWest;
	}

	/**
	 * Restituisce il punto centrale del rettangolo
	 * 
	 * @return p [
	 * <b>LatLng</b> ] LatLng del punto centrale
	 */
	public LatLng getCenter() {
		// Every branch computes the plain arithmetic mean of the two edges. For example, N 46 and
		// S 44 give 45, and N 10 and S -20 give -5.
		double ret_lat, ret_lon;
		// latitude
		if (this.mLatNorth == this.mLatSouth) ret_lat = this.mLatNorth;
		else if ((this.mLatNorth < 0 && this.mLatSouth < 0) || (this.mLatNorth > 0 && this.mLatSouth > 0)) {
			ret_lat = (this.mLatNorth + this.mLatSouth) / 2;
		} else {
			if (Math.abs(this.mLatNorth) > Math.abs(this.mLatSouth)) {
				ret_lat = (this.mLatNorth + this.mLatSouth) / 2;
			} else {
				ret_lat = (this.mLatSouth + this.mLatNorth) / 2;
			}
		}
		// longitude
		if (this.mLonWest == this.mLonEast) ret_lon = this.mLonWest;
		else if ((this.mLonWest < 0 && this.mLonEast < 0) || (this.mLonWest > 0 && this.mLonEast > 0)) {
			ret_lon = (this.mLonWest + this.mLonEast) / 2;
		} else {
			if (Math.abs(this.mLonWest) > Math.abs(this.mLonEast)) {
				ret_lon = (this.mLonWest + this.mLonEast) / 2;
			} else {
				ret_lon = (this.mLonEast + this.mLonWest) / 2;
			}
		}
		return new LatLng(ret_lat, ret_lon);
	}

	/**
	 * Calcola la lunghezza in metri della diagonale del rettangolo che forma il Bounding Box.<br/>
	 * Utile per determinare il tipo di percorso in cui rientra il Bounding Box (lungo, medio, etc...).
	 * 
	 * @return [
	 * <b>Integer</b> ] Lunghezza in metri della diagonale
	 */
	public int getDiagonalLengthInMeters() {
		// Measures the north-west to south-east corner distance. results[0] is the distance in
		// meters; the int cast truncates it, so 1234.9 m becomes 1234.
		float[] results = new float[3];
		Location.distanceBetween(this.mLatNorth / 1E0, this.mLonWest / 1E0, this.mLatSouth / 1E0, this.mLonEast / 1E0,
			results);
		return (int) results[0];
	}

	public double getLatNorth() {
		return this.mLatNorth;
	}

	public double getLatSouth() {
		return this.mLatSouth;
	}

	public double getLonEast() {
		return this.mLonEast;
	}

	public double getLonWest() {
		return this.mLonWest;
	}

	/**
	 * Calcola lo span (differenza) in latitudine tra i due punti più esterni del Bounding Box.<br/>
	 * Utile per stabilire il Bounding Box di una cartina.
	 * 
	 * @return double span latitudine
	 */
	public double getLatitudeSpan() {
		// Absolute value, so the result is the same whichever edge holds the larger value.
		return Math.abs(this.mLatNorth - this.mLatSouth);
	}

	/**
	 * Calcola lo span (differenza) in longitudine tra i due punti più esterni del Bounding Box.<br/>
	 * Utile per stabilire il Bounding Box di una cartina.
	 * 
	 * @return double span longitudine
	 */
	public double getLongitudeSpan() {
		return Math.abs(this.mLonEast - this.mLonWest);
	}

	/**
	 * Calcola il Bounding Box di un insieme di coordinate.<br/>
	 * 
	 * @param pGeopoints
	 *          insieme di coordinate geografiche
	 * @return BoundingBox Bounding Box di coordinate
	 */
	public static BoundingBox fromLatLngs(final ArrayList<? extends LatLng> pGeopoints) {
		// On an empty list no point updates these values, so north ends up at -MAX_VALUE and south
		// at MAX_VALUE. A null list throws on iteration.
		double minLat = Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		for (LatLng gp : pGeopoints) {
			minLat = Math.min(minLat, gp.latitude);
			minLon = Math.min(minLon, gp.longitude);
			maxLat = Math.max(maxLat, gp.latitude);
			maxLon = Math.max(maxLon, gp.longitude);
		}
		// The argument order is north, east, south, west, matching the constructor rather than
		// min/max order.
		return new BoundingBox(maxLat, maxLon, minLat, minLon);
	}

	/**
	 * Determina se laltLng è interno al BoundingBox.
	 * 
	 * @param latLng
	 * @return boolean true = appartiene
	 */
	public boolean contains(LatLng latLng) {
		return contains(latLng.latitude, latLng.longitude);
	}

	/**
	 * Determina se il punto è interno al BoundingBox
	 * 
	 * @param lat
	 * @param lon
	 * @return boolean true = appartiene
	 */
	public boolean contains(double lat, double lon) {
		// The comparisons are strict, so points lying exactly on an edge are outside. This
		// includes the extreme points a box was built from by fromLatLngs.
		return (lat < mLatNorth && lat > mLatSouth && lon < mLonEast && lon > mLonWest);
	}

	@Override
	public String toString() {
		return new StringBuffer().append("N:").append(mLatNorth).append("; E:").append(mLonEast).append("; S:")
			.append(mLatSouth).append("; W:").append(mLonWest).toString();
	}
}
