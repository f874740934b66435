import java.util.Vector;

// vector-backed entity list with auto-cleanup
class EntityList extends Entity {
	// internal vector storage
	Vector entries;



	// create empty entity list
	public EntityList() {
		super();
		// Starts with room for 20 and grows by 20.
		this.entries = new Vector(20, 20);

	}

	// add entity to list
	public final void add(Tickable entity) {
		this.entries.addElement(entity);
	}

	// remove entity at index
	public final void removeAt(int index) {
		this.entries.removeElementAt(index);
	}

	// update all entities, removing dead ones

	public void updateAll() {
		int i = 0;
		while (i < this.entries.size()) {
			Tickable entity;
			(entity = (Tickable)this.entries.elementAt(i)).update();
			// The index only advances when nothing was removed, since removal shifts the next
			// entry into this slot.
			if (!entity.isAlive()) {
				removeAt(i);
			} else {
				i++;
			}
		}
	}

	public void update() {
		updateAll();
	}

	public void draw() {
		drawAll();
	}

	// draw all entities
	public final void drawAll() {
		for (int i = 0; i < this.entries.size(); i++) {
			((Tickable)this.entries.elementAt(i)).draw();
		}
	}
}
