final class HelpScreen extends Screen {

	// 子弹说明的屏幕纵坐标
	private int y0, y1, y2, y3, y4;
	// 子弹图标的动画计数
	private int offsetA, offsetB, offsetC, offsetD, offsetE;
	/** 显示帮助画面 */
	public final void enter() {
		canvas.loadSprite(2, 2130706480);
		setHeader(375, 2130707232);
		if (canvas.beginBackground()) {// 准备背景绘制
			GameLevel.defineTileSet();// 加载图块
			// 计算标题图像的位置
			int h = canvas.imageHeight(2) >> 1;
			// The title centre sits at least half the image height down, so the image is never
			// clipped at the top.
			int y = Math.max(canvas.scaleY(120), h);
			canvas.drawImage(2,
					canvas.centerX, y, 3);
			// The text starts half a title plus half a font line below the title centre, plus a
			// gap of 90 scaled units.
			y += (h + (fonts[5].height >> 1)) + canvas.scaleY(90);
			int x = canvas.scaleX(220);
			canvas.setFont(fonts[5]);
			// 绘制说明文字
			canvas.drawString(app.getText(36), x, y0 = y, 6);
			// The lines are spaced 85 scaled units apart. Each y value is stored so draw()
			// can put its icon on the same row.
			canvas.drawString(app.getText(37), x, y1 = y + canvas.scaleY(85), 6);
			canvas.drawString(app.getText(38), x, y2 = y + canvas.scaleY(85) * 2, 6);
			canvas.drawString(app.getText(39), x, y3 = y + canvas.scaleY(85) * 3, 6);
			canvas.drawString(app.getText(40), x, y4 = y + canvas.scaleY(85) * 4, 6);
			// 随机初始化图标动画计数
			offsetA = app.randomInt(15);
			offsetB = app.randomInt(15);
			offsetC = app.randomInt(15);
			offsetD = app.randomInt(15);
			offsetE = app.randomInt(15);
		}
		// Without input, the screen leaves after 150 ticks.
		timeout = elapsed + 150;
	}

	/** 更新动作 */
	public final void update() {
		repaint = true;
		updateTransition();
		// Each counter wraps within 0..14, matching the 15 images that follow each base id in
		// draw().
		offsetA = ++offsetA % 15;
		offsetB = ++offsetB % 15;
		offsetC = ++offsetC % 15;
		offsetD = ++offsetD % 15;
		offsetE = ++offsetE % 15;
		// Keys and the timeout are ignored while a transition is running.
		if (!transition.busy) {
			if (app.backKey == 1 || app.selectKey == 1) { switchTo(3); return; }
			if (elapsed >= timeout) { switchTo(6); return; }
		}
	}

	/** 屏幕消失 */
	public final void exit() {
		GameLevel.releaseTileSet();
	}
	public final void pause() {}
	public final void resume() {}

	/** 绘制项目 */
	public final void draw() {
		int x = canvas.scaleX(130);
		// Each base id plus its 0..14 counter picks the current icon frame.
		canvas.drawImage(336 + offsetA, x, y0, 3);
		canvas.drawImage(306 + offsetB, x, y1, 3);
		canvas.drawImage(321 + offsetC, x, y2, 3);
		canvas.drawImage(291 + offsetD, x, y3, 3);
		canvas.drawImage(351 + offsetE, x, y4, 3);
	}

	/** 退出 */
	public final void release() {}

}
