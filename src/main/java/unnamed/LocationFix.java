package unnamed;

/**
 * Holds the values of one reading built by rw.createFix and reports them as given, except that the
 * quality grade is derived from accuracy, satellite count and the owner's current fixMode. The
 * constructor also writes the speed into the GeoPoint it receives, so that object is changed.
 */
class LocationFix implements DataMessage {
		
    final float accuracy;
    final float verticalAccuracy;
    final GeoPoint position; 
    final float course;
    final float speed;
    final int satellites;
    final int sourceType;
    
    final rw owner;

    LocationFix(rw owner, float accuracy, float verticalAccuracy, GeoPoint position, float course,
            float speed, int satellites, int sourceType) {
        this.owner = owner;
        this.accuracy = accuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.position = position;
        this.course = course;
        this.speed = speed; 
        position.setSpeed(speed);
        this.satellites = satellites; 
        this.sourceType = sourceType;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }
    
    @Override
    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    @Override
    public GeoPoint getPosition() {
        return position;
    }

    @Override
    public boolean isValid() {
        // Always true, because rw.createFix returns null instead of building a fix for rejected
        // coordinates.
        return true;        
    }

	@Override
	public float getCourse() {
		return course;
	}

	@Override
	public float getSpeed() {
		return speed;
	}
	   

	@Override
	public int getQuality() {
		// Grades 4 down to 0 by accuracy limits of 50, 150, 300 and 1500. When the satellite count
		// is known (not -1), grades 4 to 2 also need more than 4, 3 or 2 satellites, and grade 1
		// needs accuracy under 1500 or more than 2 satellites. A non-positive accuracy fails every
		// accuracy test. Any fixMode other than 1 gives -1. Example: accuracy 120 with 4
		// satellites gives 3, but with 3 satellites it drops to 2.
		boolean ac = accuracy > 0;

		if (satellites != -1) {
			if (owner.fixMode == 1) {
				if (ac && accuracy < 50 && satellites > 4)
					return 4;
				else if (ac && accuracy < 150 && satellites > 3)
					return 3;
				else if (ac && accuracy < 300 && satellites > 2)
					return 2;
				else if ((ac && accuracy < 1500) || satellites > 2)
					return 1;
				else
					return 0;
			} else {
				return -1;
			}
		}
		else if (owner.fixMode == 1) {
			if (ac && accuracy < 50)
				return 4;
			else if (ac && accuracy < 150)
				return 3;
			else if (ac && accuracy < 300)
				return 2;
			else if (ac && accuracy < 1500)
				return 1;
			else
				return 0;
		} else
			return -1;
	}

	@Override
	public int getSatellites() {
		return satellites;
	}

    @Override
    public int getSourceType() {
        return sourceType;
    }
    
    @Override
    public String toString() {
		return "lat="+ position.getLatitude() +
			";lon="+ position.getLongitude() +
			";alt="+ position.getAltitude() +
			";accuracy="+ accuracy +
			";course="+ course +
			";speed="+ speed +
			";satellites="+ satellites +
			";state="+ owner.fixMode +
			";vertical_accuracy="+ verticalAccuracy;
	}
}
