/*
 * Positioning, sizing and input helpers for scene2d actors, written as extension functions that
 * mostly return the actor so calls can chain. Edge placement works in parent-local coordinates and
 * reads the parent's size, so an actor must be added to a group first. Several getters return one
 * shared top-level Vector2 or Rectangle that the next call overwrites. Stage alignment masks
 * become points through getPositionInto.
 */
package com.gallatra.tx.utils

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.gallatra.tx.di.Assets
import ktx.actors.KtxInputListener
import ktx.actors.centerPosition
import ktx.actors.then

const val DEFAULT_ALIGN = Align.bottomLeft
fun Vector2.width(): Float = x
fun Vector2.height(): Float = y

/**
 * Returns a fresh vector with x as width and y as height, so sizeOf(800, 480) gives (800.0,
 * 480.0).
 */
fun sizeOf(width: Int, height: Int): Vector2 = Vector2().set(width.toFloat(), height.toFloat())

/**
 * 模仿[centerPosition]的命名，以让Actor居中于指定的[Actor]
 * @see centerPosition
 */
fun Actor.centerOf(target: Actor) = apply {
    // Each actor's coordinates are in its own parent's space, so the centering only lines up when
    // both share a parent.
    setPosition(target.getX(Align.center), target.getY(Align.center), Align.center)
}

fun Actor.centerParent() = apply {
    // Under the stage root, the ktx helper centers on the stage. For any other parent its size is
    // used, so a 400x300 parent puts the center at (200, 150).
    if (stage != null && parent == stage.root)
        centerPosition()
    else
        setPosition(parent.width / 2, parent.height / 2, Align.center)
}


/**
 * Shared buffer that is also written by alignToStage and the drag debugger, so copy a returned
 * value before the next call.
 */
val positionTemp = Vector2()

fun Actor.getPosition(align: Int = DEFAULT_ALIGN): Vector2 = positionTemp.set(getX(align), getY(align))
fun Actor.setPosition(position: Vector2): Unit = setPosition(position.x, position.y)
fun Actor.setPosition(position: Vector2, align: Int = DEFAULT_ALIGN) = setPosition(position.x, position.y, align)

val sizeTemp = Vector2()
fun Actor.getSize(): Vector2 = sizeTemp.set(width, height)
fun Actor.setSize(size: Vector2): Unit = setSize(size.width(), size.height())


/**
 * Combines the per-axis helpers below, so the same padding applies on both axes.
 */
fun Actor.topLeft(padding: Float = 0f): Actor {
    return top(padding).left(padding)
}

fun Actor.topRight(padding: Float = 0f): Actor {
    return top(padding).right(padding)
}

fun Actor.bottomLeft(padding: Float = 0f): Actor {
    return bottom(padding).left(padding)
}

fun Actor.bottomRight(padding: Float = 0f): Actor {
    return bottom(padding).right(padding)
}

fun Actor.centerLeft(padding: Float = 0f) {
    setPosition(padding, parent.height / 2, Align.left)
}

fun Actor.centerRight(padding: Float = 0f) {
    setPosition(parent.width - padding , parent.height / 2, Align.right)
}

fun Actor.topCenter(padding: Float = 0f) {
    setPosition(parent.width / 2 , parent.height -  padding, Align.top)
}

fun Actor.bottomCenter(padding: Float = 0f) {
    setPosition(parent.width / 2 , padding, Align.bottom)
}

/**
 * Needs a parent. Padding 10 in a parent 480 high puts the actor's top edge at 470.
 */
fun Actor.top(padding: Float = 0f) = apply {
    setY(parent.height - padding, Align.top)
}
fun Actor.left(padding: Float = 0f) = apply {
    setX(padding)
}
fun Actor.right(padding: Float = 0f) = apply {
    setX(parent.width - padding, Align.right)
}
fun Actor.bottom(padding: Float = 0f) = apply {
    setY(padding, Align.bottom)
}

/**
 * 放置于[target]之上
 */
fun Actor.topOf(target: Actor, padding: Float = 0f) = apply {
    // Centered horizontally on target, with a gap of padding above its top edge.
    setPosition(target.x + target.width / 2, target.y + target.height + padding, Align.bottom)
}
/**
 * 放置于[target]之下
 */
fun Actor.bottomOf(target: Actor, padding: Float = 0f) = apply {
    setPosition(target.x + target.width / 2, target.y - padding, Align.top)
}
/**
 * 放置于[target]之左
 */
fun Actor.leftOf(target: Actor, padding: Float = 0f) = apply {
    setPosition(target.x - padding , target.y + target.height / 2, Align.right)
}
/**
 * 放置于[target]之右
 */
fun Actor.rightOf(target: Actor, padding: Float = 0f) = apply {
    setPosition(target.x + target.width + padding, target.y + target.height / 2, Align.left)
}

fun Image.autoSize() {
    if (drawable == null) throw NullPointerException("Image.drawable must not null")
    // A positive width that differs from prefWidth, or comes with no height, is kept and height
    // follows it. Otherwise height is kept: with prefWidth 200 and prefHeight 100, a height of 50
    // gives width 100.
    if (width > 0 && (width != prefWidth || height == 0f)) height = width * prefHeight / prefWidth
    else  width = height * prefWidth / prefHeight
}

/**
 * Only one side may be given. The other is zeroed so the no-argument version derives it: width 300
 * on a 200x100 drawable gives height 150.
 */
fun Image.autoSize(width: Float = 0f, height: Float = 0f) {
    require(!(width > 0 && height > 0)) { "one of dimensions should be zero" }

    if (width > 0) setSize(width, 0f) else setSize(0f, height)
    autoSize()
}

/**
 * Passing both sizes changes nothing, and passing neither sets the width to 0.
 */
fun WidgetGroup.autoSize(width: Float = 0f, height: Float = 0f) {
    if (width == 0f) setWidth(prefWidth * height / prefHeight)
    else if (height == 0f) setHeight(width * prefHeight / prefWidth)
}

/**
 * Returned by getBound and overwritten by each call.
 */
val rectTemp = Rectangle()
fun Actor.getBound(): Rectangle {
    return rectTemp.set(x, y, width, height)
}
/**
 * Needs the actor to be on a stage.
 */
fun Actor.fitStage() = setSize(stage.width, stage.height)

fun Actor.alignToStage(alignOfStage: Int, alignOfActor: Int = DEFAULT_ALIGN) {
    stage.getPositionInto(positionTemp, alignOfStage)
    setPosition(positionTemp.x, positionTemp.y, alignOfActor)
}

/**
 * On every drag, prints the point in local, stage and parent coordinates. The last print reuses
 * positionTemp.
 */
fun Actor.addDragDebugger() {
    addListener(object : ClickListener(){
        override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
            super.touchDragged(event, x, y, pointer)
            println("x: $x, y: $y")
            println(localToStageCoordinates(Vector2(x, y)))
            println(localToParentCoordinates(positionTemp.set(x, y)))
        }
    })
}

/**
 * Right is tested before left and top before bottom, and a missing bit on an axis means the
 * middle. On an 800x480 stage, Align.topRight gives (800, 480) and Align.left gives (0, 240).
 */
fun Stage.getPositionInto(position: Vector2, alignment: Int) {
    val x = when {
        alignment and Align.right != 0 -> width
        alignment and Align.left != 0 -> 0f
        else -> width/2
    }
    val y = when {
        alignment and Align.top != 0 -> height
        alignment and Align.bottom != 0 -> 0f
        else -> height/2
    }
    position.set(x, y)
}

/**
 * 简化调用[Stage.root]类获取Actor, 通过名称索引
 * @see Group.findActor
 */
operator fun Stage.invoke(name: String): Actor? = root.findActor(name)

/**
 * tapCount counts quick successive clicks, so the listener runs on the second click, the fourth,
 * and so on. The returned listener lets the caller remove it later.
 */
fun Actor.onDoubleClick(listener: () -> Unit): ClickListener {
    val clickListener = object : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            // 第一次点击时还不知道是否要执行双击
            if (tapCount and 1 == 0) listener()
        }
    }
    addListener(clickListener)
    return clickListener
}

fun <T: Actor> T.setDefaultEvent() {
    addListener(object:KtxInputListener() {
        val duration = 0.2f
        // Returning false plays the sound without claiming the touch, so this listener gets no
        // later drag or up events for it.
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            Assets.Sounds.click.play()
            return false
        }

        override fun enter(event: InputEvent, x: Float, y: Float, pointer: Int, fromActor: Actor?) {
            // Entering from the actor itself is ignored. Otherwise all running actions are
            // cleared, and the tint fades to gray and back to the actor's current color over 0.2 s
            // each.
            if (fromActor != this@setDefaultEvent) {
                clearActions()
                // hover effect
                addAction(Actions.color(Color.GRAY, duration).then(Actions.color(color, duration)))
            }
        }
    })
}

/**
 * Combines the default sound and hover effect with a click listener that passes the image itself
 * to action.
 */
inline fun buttonOf(image: Assets.Images, crossinline action: (self: Actor) -> Unit): Image {
    val button = Image(image())
    with(button) {
        setDefaultEvent()
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {

                action(this@with)
            }
        })
    }
    return button
}

/**
 * Keeps the aspect ratio: width 300 with a 200x100 original gives 150.
 */
fun autoHeight(width: Float, originalWidth: Float, originalHeight: Float): Float {
    return width * originalHeight / originalWidth
}

fun scaleWidthByScreenRatio(height: Float, originalWidth: Float, originalHeight: Float): Float {
    return height * originalWidth / originalHeight
}

/**
 * Keeps the actor's current aspect ratio, so its height must be nonzero.
 */
fun Actor.scaleWidthByScreenRatio(newHeight: Float) {
    setSize(scaleWidthByScreenRatio(newHeight, width, height),  newHeight)
}
