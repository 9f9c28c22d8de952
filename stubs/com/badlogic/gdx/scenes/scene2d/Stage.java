// Stand-in for libGDX's Stage (old scene2d API): a root group, hit-testing and touch-to-stage conversion.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class Stage {
	private final Group root = new Group();
	private final SpriteBatch batch = new SpriteBatch();
	private Camera camera;

	// The stretch flag is ignored. The default camera covers (0,0)-(width,height), centred.
	public Stage(float width, float height, boolean stretch) {
		camera = new OrthographicCamera(width, height);
		camera.position.set(width / 2, height / 2, 0);
	}

	public void addActor(Actor actor) { root.addActor(actor); }
	public void act(float delta) { root.act(delta); }

	public void draw() {
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	// x, y in stage coordinates; the root sits at (0,0).
	public Actor hit(float x, float y) { return root.hit(x, y); }

	public void setCamera(Camera camera) { this.camera = camera; }

	// Screen pixels (y down) to stage coordinates (y up), as an orthographic unproject through the camera.
	public void toStageCoordinates(int x, int y, Vector2 out) {
		// Nothing scales screen size to the viewport, so one screen pixel is one stage unit here,
		// while libGDX's unproject stretches the viewport across the screen size.
		out.x = camera.position.x - camera.viewportWidth / 2 + x;
		out.y = camera.position.y - camera.viewportHeight / 2 + (camera.viewportHeight - 1 - y);
	}

	public void dispose() { batch.dispose(); }
}
