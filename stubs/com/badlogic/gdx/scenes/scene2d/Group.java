// Stand-in for libGDX's Group (old scene2d API): ordered children, acted on a snapshot, hit last-added first.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import java.util.ArrayList;
import java.util.List;

public class Group extends Actor {
	private final List<Actor> children = new ArrayList<>();

	public List<Actor> getActors() { return children; }

	public void addActor(Actor actor) {
		children.add(actor);
		actor.parent = this;
	}

	public boolean removeActor(Actor actor) {
		if (actor == null || !children.remove(actor)) return false;
		if (actor.parent == this) actor.parent = null;
		return true;
	}

	public void clear() {
		for (Actor child : children) if (child.parent == this) child.parent = null;
		children.clear();
	}

	@Override
	public void act(float delta) {
		for (Actor child : new ArrayList<>(children)) child.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (Actor child : new ArrayList<>(children)) child.draw(batch, parentAlpha);
	}

	@Override
	public Actor hit(float x, float y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			// Only the child's offset is undone here; libGDX's Group also undoes each child's
			// rotation and scale.
			Actor hit = child.hit(x - child.x, y - child.y);
			if (hit != null) return hit;
		}
		return null;
	}
}
