/*
 * Abstract circular game object that tests overlap with another ball. When two balls overlap and
 * approach, it exchanges an impulse along the line between their centers. The impulse is split by
 * inverse mass, so the lighter ball changes speed more.
 */
package com.symerix.dzk;

public abstract class Ball extends GameObject {

	protected float radius;

	protected float mass;

	public Ball(int width, int height) {
		super(width, height);
	}

	/**
	 * 碰撞检测
	 */
	public boolean collision(Ball ball) {
		boolean result = false;
		float distance = position.tmp().sub(ball.position).len();
		if (distance < radius + ball.radius) {
			result = true;
		}
		return result;
	}

	protected float getMass() {
		return mass;
	}

	public float getRadius() {
		return radius;
	}

	public boolean resolveCollision(Ball ball) {
		Vector2 delta = position.tmp().sub(ball.position);
		float distance = delta.len();

		if (distance > radius + ball.radius)
			return false;

		// Scales delta so its length equals the overlap depth: radii 10 and 10 at distance 15 give
		// mtd 5/15, a vector of length 5 pointing from the other ball to this one.
		float mtd = (radius + ball.radius - distance) / distance;

		Vector2 mtdVector = delta.mul(mtd);
		float im1 = 1 / mass;
		float im2 = 1 / ball.getMass();

		float vn = velocity.tmp().sub(ball.velocity).dot(mtdVector);

		// Balls already moving apart get no impulse.
		if (vn > 0.0f)
			return false;

		// 0.7 is the restitution factor; the equal and opposite momentum changes below leave total
		// momentum unchanged.
		float i = (-(1.0f + 0.7f) * vn) / (im1 + im2);
		Vector2 impulse = mtdVector.mul(i);
		velocity.add(impulse.x * im1, impulse.y * im1);
		ball.velocity.add(-impulse.x * im2, -impulse.y * im2);

		return true;
	}

}
