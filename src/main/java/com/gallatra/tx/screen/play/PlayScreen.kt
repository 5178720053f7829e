package com.gallatra.tx.screen.play

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Circle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.esotericsoftware.spine.SkeletonRenderer
import com.gallatra.tx.cross.NativeService
import com.gallatra.tx.di.Assets
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.model.Dice
import com.gallatra.tx.model.ResultSet
import com.gallatra.tx.rule.isBig
import com.gallatra.tx.rule.isEven
import com.gallatra.tx.screen.MyAbstractScreen
import com.gallatra.tx.utils.PreferencesHelper
import com.gallatra.tx.utils.SpineActor
import com.gallatra.tx.utils.addDragDebugger
import com.gallatra.tx.utils.bottomCenter
import com.gallatra.tx.utils.centerOf
import com.gallatra.tx.utils.centerParent
import com.gallatra.tx.utils.getPosition
import com.gallatra.tx.utils.getSize
import com.gallatra.tx.utils.setPosition
import com.gallatra.tx.utils.setSize
import com.gallatra.tx.utils.width

import ktx.actors.repeatForever
import ktx.actors.then

class PlayScreen(private val interactor: PlayInteractor = PlayInteractor()) :
    MyAbstractScreen(), Play.View {

    companion object {
        private const val SHAKE_DURATION = 0.3f
        private const val CHIP_SET = 5
        private const val SHOW_RULE = false
    }

    private lateinit var myMoney: Label
    private lateinit var versionText: Label

    private lateinit var xiuChip: ChipActor
    private lateinit var taiChip: ChipActor

    private lateinit var xiuActor: Actor
    private lateinit var taiActor: Actor
    private var resultEffect: SpineActor? = null

    private var welcomeText: Label? = null

    private lateinit var plate: Actor
    private lateinit var lid: LidActor
    private var diceDrawables = arrayOf(Image(), Image(), Image())

    private var lidPosition = Vector2()
    private var currentResult = ResultSet.random()

    private var resultTotal = 0
    private var moneyValue = 100

    private lateinit var actionListener: () -> Unit

    val resultActorList: MutableList<ResultActor> = mutableListOf()

    private var rule1Indicator: Actor? = null
    private var rule2Indicator: Actor? = null
    private var rule3Indicator: Actor? = null
    private var rule4Indicator: Actor? = null

    private var ruleForeseenIndicator1: Actor? = null
    private var ruleForeseenIndicator2: Actor? = null
    private var ruleForeseenIndicator3: Actor? = null

    private var ruleMainIndicatorOn: Actor? = null
    private var ruleMainIndicatorOff: Actor? = null

    private var music: Assets.Musics = Assets.Musics.mua_xuan_oi
    private var sound: Assets.Sounds = Assets.Sounds.shake
    private var shapeRenderer: ShapeRenderer = ShapeRenderer()
    private var skeletonRenderer = SkeletonRenderer<Batch>()

    private var preferencesHelper: PreferencesHelper =
        DependencyContainer.context.getProvider(PreferencesHelper::class.java)()
    private var isSoundEnabled = preferencesHelper.isSoundEnabled()

    private var isLidOpen = false
    private var isMainRuleEnable = true
    private var mainPosition = -1
    private var isMainSecretKeyEnable = false

    init {
        interactor.setDeviceId(
            DependencyContainer.context.getProvider(NativeService::class.java)().deviceId_2
        )
        interactor.initData()
    }

    val tmpVector = Vector2()
    private val router = PlayRouter()

    override fun onBack() = router.back()

    override fun loadAssets() {
        Assets.Spines.win.load()
        assets.finishLoading()
    }

    override fun initView() {
        isLidOpen = false
        initBackground()
        initPlate()
        initDices()
        initLid()
        initMoney()
        initVersionText()
        initWelcomeText()
        addSecretKeyToggle()
        addForceHotkeys()
        initRuleIndicator()
    }

    override fun onViewLoaded() {
        super.onViewLoaded()
        shapeRenderer.projectionMatrix = mStage.camera.combined
        if (isSoundEnabled) music.play()
        setResult(currentResult)

        // Kết nối Play.View với interactor
        interactor.presenter.view = this

        interactor.connect()
    }

    override fun resume() {
        super.resume()
        if (isSoundEnabled) {
            music.play()
        }
    }

    override fun pause() {
        super.pause()
        music.pause()
    }

    override fun hide() {
        super.hide()
        music.stop()

        // Hủy kết nối Play.View với interactor
        interactor.presenter.view = null

        // Ngắt kết nối
        interactor.disconnect()

        isMainRuleEnable = false
        isMainSecretKeyEnable = false
    }

    override fun dispose() {
        super.dispose()
        shapeRenderer.dispose()
    }

    private fun initBackground() {
        val ground = Image(Assets.Images.background_game())
        ground.addToRoot()
        ground.centerParent()

        xiuActor = ResultActor(Assets.Images.xiu)
        xiuActor.addToRoot()
        xiuActor.setPosition(6f, 462f)
        xiuActor.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                /* Không được cược khi nắp đang mở. */
                if (isLidOpen.not()) {
                    if (moneyValue >= CHIP_SET) {
                        xiuChip.isVisible = true
                        xiuChip.increase(CHIP_SET)
                        setMoney(moneyValue - CHIP_SET)
                    }
                }
            }
        })

        xiuChip = ChipActor(Assets.Images.chip)
        xiuChip.addToRoot()
        xiuChip.setPosition(587f, 652f, Align.center)
        xiuChip.isVisible = false

        taiActor = ResultActor(Assets.Images.tai)
        taiActor.addToRoot()
        taiActor.setPosition(1099f, 462f)
        taiActor.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                if (isLidOpen.not()) {
                    if (moneyValue >= CHIP_SET) {
                        taiChip.isVisible = true
                        taiChip.increase(CHIP_SET)
                        setMoney(moneyValue - CHIP_SET)
                    }
                }
            }
        })

        val spriteData = Assets.Spines.win()
        resultEffect = SpineActor(skeletonRenderer, spriteData).also {
            it.addToRoot()
            it.isVisible = false
            it.setAnimation("normal", true)
            it.skeleton.flipY = true
        }

        taiChip = ChipActor(Assets.Images.chip)
        taiChip.addToRoot()
        taiChip.setPosition(1295f, 652f, Align.center)
        taiChip.isVisible = false

        ResultActor(Assets.Images.bao111).addToRoot()
            .setPosition(825f, 462f)

        ResultActor(Assets.Images.bao222).addToRoot()
            .setPosition(825f, 565f)

        ResultActor(Assets.Images.bao333).addToRoot()
            .setPosition(825f, 666f)

        ResultActor(Assets.Images.bao444).addToRoot()
            .setPosition(825f, 770f)

        ResultActor(Assets.Images.bao555).addToRoot()
            .setPosition(825f, 873f)

        ResultActor(Assets.Images.bao666).addToRoot()
            .setPosition(825f, 970f)

        ResultActor(Assets.Images.n4).addToRoot()
            .setPosition(5f, 327f)

        ResultActor(Assets.Images.n5).addToRoot()
            .setPosition(193f, 327f)

        ResultActor(Assets.Images.n6).addToRoot()
            .setPosition(364f, 327f)

        ResultActor(Assets.Images.n7).addToRoot()
            .setPosition(552f, 327f)

        ResultActor(Assets.Images.n8).addToRoot()
            .setPosition(1177f, 327f)

        ResultActor(Assets.Images.n9).addToRoot()
            .setPosition(1373f, 327f)

        ResultActor(Assets.Images.n10).addToRoot()
            .setPosition(1553f, 327f)

        ResultActor(Assets.Images.chan, true, Color.RED).addToRoot()
            .setPosition(1744f, 328f)

        ResultActor(Assets.Images.le, true, Color.BLACK).addToRoot()
            .setPosition(1744f, 188f)

        ResultActor(Assets.Images.n11).addToRoot()
            .setPosition(1553f, 189f)

        ResultActor(Assets.Images.n12).addToRoot()
            .setPosition(1373f, 189f)

        ResultActor(Assets.Images.n13).addToRoot()
            .setPosition(1177f, 189f)

        ResultActor(Assets.Images.n14).addToRoot()
            .setPosition(552f, 189f)

        ResultActor(Assets.Images.n15).addToRoot()
            .setPosition(364f, 189f)

        ResultActor(Assets.Images.n16).addToRoot()
            .setPosition(193f, 189f)

        ResultActor(Assets.Images.n17).addToRoot()
            .setPosition(5f, 189f)

        ResultActor(Assets.Images.r1, false).addToRoot()
            .setPosition(54f, 16f)

        ResultActor(Assets.Images.r2, false).addToRoot()
            .setPosition(296f, 14f)

        ResultActor(Assets.Images.r3, false).addToRoot()
            .setPosition(535f, 16f)

        ResultActor(Assets.Images.r4, false).addToRoot()
            .setPosition(1228f, 14f)

        ResultActor(Assets.Images.r5, false).addToRoot()
            .setPosition(1479f, 13f)

        ResultActor(Assets.Images.r6, false).addToRoot()
            .setPosition(1708f, 14f)

    }

    private fun initPlate() {
        plate = Actor()
        /* Chạm vào đĩa để mở hoặc đóng nắp. */
        actionListener = { if (isLidOpen) closeLid() else openLid() }
        plate.addToRoot()
        plate.setSize(420f, 420f)
        plate.setPosition(745f, 21f)
        plate.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                actionListener()
            }
        })
    }

    private fun initLid() {
        lid = LidActor(Assets.Images.disk_top())
        lid.addToRoot()
        lid.touchable = Touchable.disabled
    }

    private fun initDices() {
        val groupParent = plate.parent
        val size = Vector2(130f, 130f)
        val positionList = listOf(
            Vector2(157f, 212f),
            Vector2(224f, 92f),
            Vector2(92f, 92f),
        )

        diceDrawables.forEachIndexed { index, element ->
            groupParent.addActor(element)
            element.setSize(size)
            element.setPosition(positionList[index].add(plate.x, plate.y))
            element.isVisible = false
            element.touchable = Touchable.disabled
        }
    }

    private fun clearResultEffect() {
        resultEffect?.isVisible = false

        resultActorList.forEach {
            it.turnOff()
        }
    }

    private fun initMoney() {
        myMoney = Label("", Assets.Styles.MONEY_LABEL_STYLE()).also {
            it.addToRoot()
            it.bottomCenter(5f)
            it.setAlignment(Align.bottom)
        }
        setMoney(moneyValue)
    }

    private fun setMoney(money: Int) {
        moneyValue = money
        myMoney.setText("$$moneyValue")
    }

    private fun calculateMoney(result: ResultSet) {
        if (result.total().isBig()) {
            val bonus = taiChip.value * 2

            taiChip.setMoney(bonus)
            setMoney(moneyValue + bonus)
        } else {
            val bonus = xiuChip.value * 2

            xiuChip.setMoney(bonus)
            setMoney(moneyValue + bonus)
        }
    }

    private fun initVersionText() {
        with(DependencyContainer.context.getProvider(NativeService::class.java)()) {
            Label("${deviceName}: ${deviceId_2}", Assets.Styles.HIGHLIGHT_LABEL_STYLE()).also {
                it.addToRoot()
                it.setPosition(380f, 500f, Align.center)
                it.setAlignment(Align.center)
            }

            versionText = Label("version 1.0.0", Assets.Styles.HIGHLIGHT_LABEL_STYLE()).also {
                it.addToRoot()
                it.setPosition(1495f, 520f, Align.center)
                it.setAlignment(Align.center)
            }
        }
    }

    private fun setVersionText(prefix: String) {
        versionText.setText("${prefix}ersion 1.0.0")
    }

    private fun initWelcomeText() {
        Label("", Assets.Styles.WELCOME_LABEL_STYLE()).also {
            it.addToRoot()
            it.setY(mHeight - 10f)
            it.setAlignment(Align.topLeft)
        }.also { welcomeText = it }
    }

    inner class SecretKey(val position: Int) : Actor() {
        init {
            debug = false
            this.addToRoot()
            val size = mWidth / 10f
            setSize(size, size)

            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // Chỉ xử lý khi nhấp đúp
                    if (tapCount and 1 == 0) {
                        if (isMainRuleEnable) {
                            if (mainPosition == position) {
                                isMainSecretKeyEnable = !isMainSecretKeyEnable
                                ruleMainIndicatorOff?.isVisible = !isMainSecretKeyEnable
                                ruleMainIndicatorOn?.isVisible = isMainSecretKeyEnable
                            }
                        }
                    }
                }
            })
        }
    }

    private fun addSecretKeyToggle() {
        SecretKey(3).setPosition(0f, 800f, Align.left)
        SecretKey(2).setPosition(mWidth, 520f, Align.right)
        SecretKey(1).setPosition(1560f, 95f, Align.center)
    }

    inner class RuleIndicator : Image(Assets.Images.dot())

    private fun initRuleIndicator() {
        rule1Indicator = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(120f, 110f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
        }
        rule2Indicator = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(355f, 125f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
        }
        rule3Indicator = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(657f, 65f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
        }
        rule4Indicator = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(1280f, 45f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
        }
        ruleForeseenIndicator1 = RuleIndicator().also {
            it.addToRoot()
            it.color = Color.GRAY
            it.setPosition(96f, 413f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
        }
        ruleForeseenIndicator2 = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(958f, 812f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
            it.color = Color.GRAY
        }
        ruleForeseenIndicator3 = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(324f, 626f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
            it.color = Color.GRAY
        }

        ruleMainIndicatorOn = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(912f, 1002f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
            it.color = Color.GRAY
        }
        ruleMainIndicatorOff = RuleIndicator().also {
            it.addToRoot()
            it.setPosition(1005f, 1002f, Align.center)
            it.isVisible = false
            it.debug = SHOW_RULE
            it.color = Color.GRAY
        }
        resetIndicators()
        mRoot.addDragDebugger()
    }

    override fun setRuleForeseenIndicator(id: Int, isBig: Boolean) {
        when (id) {
            1 -> ruleForeseenIndicator1
            2 -> ruleForeseenIndicator2
            3 -> ruleForeseenIndicator3
            else -> null
        }.also { it?.isVisible = isBig }
    }

    override fun setRule1IndicatorVisible(visible: Boolean) {
        rule1Indicator?.isVisible = visible
    }

    override fun setRule2IndicatorVisible(visible: Boolean) {
        rule2Indicator?.isVisible = visible
    }

    override fun setRule3IndicatorVisible(visible: Boolean) {
        rule3Indicator?.isVisible = visible
    }

    override fun setRule4IndicatorVisible(visible: Boolean) {
        rule4Indicator?.isVisible = visible
    }

    override fun setRuleOfflineIndicatorVisible(visible: Boolean) {
        if (visible) {
            setVersionText("V")
        } else {
            setVersionText("v")
        }
    }

    override fun setRuleMainIndicatorVisible(position: Int, visible: Boolean) {
        mainPosition = position
        ruleMainIndicatorOff?.isVisible = visible
    }

    override fun resetIndicators() {
        setRule1IndicatorVisible(false)
        setRule2IndicatorVisible(false)
        setRule3IndicatorVisible(false)
        setRule4IndicatorVisible(false)
        setRuleOfflineIndicatorVisible(false)
        setRuleMainIndicatorVisible(0, false)
        setRuleMainIndicatorVisible(1, false)
        setRuleMainIndicatorVisible(2, false)
        ruleMainIndicatorOn?.isVisible = false
        setRuleForeseenIndicator(1, false)
        setRuleForeseenIndicator(2, false)
        setRuleForeseenIndicator(3, false)
    }

    private fun addForceHotkeys() {
        val size = Vector2(mHeight / 10f, mHeight / 10f)
        val offset = size.width() / 2 + 20
        val position = lid.getPosition(Align.center).add(-offset, 100f)

        val root = lid.parent
        addForceHotKey(root, size, position) { interactor.nextSmall() }
        position.add(2 * offset, 0f)
        addForceHotKey(root, size, position) { interactor.nextBig() }
    }

    private fun addForceHotKey(parent: Group, size: Vector2, position: Vector2, action: () -> Unit) {
        Actor().also {
            parent.addActor(it)
        }.also {
            it.setSize(size)
            it.setPosition(position, Align.center)
            it.debug = SHOW_RULE
            it.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    if (isMainSecretKeyEnable && isMainRuleEnable) {
                        action()
                    }
                    actionListener()
                }
            })
        }
    }

    override fun setRuleMainSecretKeyEnabled(enabled: Boolean) {
        isMainRuleEnable = enabled
    }

    private fun doShakeAnimation(durationInSecond: Float = SHAKE_DURATION) {
        lid.shake(durationInSecond)
    }

    private fun closeLid() {
        if (isLidOpen) {
            lid.clearActions()
            lid.setPosition(lidPosition)
            lid.isVisible = true

            doShakeAnimation()
            setDicesVisible(false)
            isLidOpen = false

            sound.play()

            resultActorList
                .asSequence()
                .filter { it.name == "tai" || it.name == "xiu" }
                .map { it.turnOff() }
                .toList()

            taiChip.resetAndHide()
            xiuChip.resetAndHide()

            resultEffect?.isVisible = false
        }
    }

    private fun setDicesVisible(visible: Boolean) {
        diceDrawables.forEach { it.isVisible = visible }
    }

    private fun openLid() {
        if (lid.shaking.not() && isLidOpen.not()) {
            // Yêu cầu kết quả mới thông qua interactor
            interactor.requestNextResult()

            lid.isVisible = false
            isLidOpen = true
            setDicesVisible(true)

            toggleResult(currentResult)
            calculateMoney(currentResult)
            Assets.Sounds.click.play()
        }
    }

    private fun toggleResult(result: ResultSet) {
        clearResultEffect()
        val storm = result.isStorm()
        val baoN = "bao$storm$storm$storm"
        val r1 = "r${result.dices()[0].value}"
        val r2 = "r${result.dices()[1].value}"
        val r3 = "r${result.dices()[2].value}"
        val chanLe = if (resultTotal.isEven()) "chan" else "le"
        val taiXiu = if (resultTotal.isBig()) "tai" else "xiu"
        resultActorList.forEach {
            if (it.name == "n$resultTotal") {
                it.turnOn()
            }
            if (storm > 0 && it.name == baoN) {
                it.turnOn()
            }
            if (it.name == r1 || it.name == r2 || it.name == r3) {
                it.turnOn()
            }
            if (it.name == chanLe || it.name == taiXiu) {
                it.turnOn()
            }
        }
        with(resultEffect!!) {
            isVisible = true
            if (resultTotal.isBig()) {
                resultEffect?.run { centerOf(taiActor) }
                Assets.Sounds.tai.play()
            } else {
                resultEffect?.run { centerOf(xiuActor) }
                Assets.Sounds.xiu.play()
            }
        }
    }

    override fun setResult(result: ResultSet) {
        currentResult = result
        // Hiển thị kết quả lên màn hình
        resultTotal = result.total()
        diceDrawables.forEachIndexed { index, element ->
            element.drawable = getDiceDrawable(result[index])
        }
    }

    override fun setWelcomeText(text: String) {
        welcomeText?.also {
            it.setText(text)
            it.clearActions()
            val to = -it.prefWidth
            val from = it.parent.width
            val move = Actions.moveTo(to, it.y, (it.x - to) / from * 5f)
            val moveBack = Actions.moveTo(from, it.y)
            val backToLeft = Actions.moveTo(to, it.y, 5f)
            it.addAction(move.then(moveBack.then(backToLeft).repeatForever()))
        }
    }

    private fun getDiceDrawable(value: Dice): Drawable =
        TextureRegionDrawable(
            when (value) {
                Dice.ONE -> Assets.Images.dice1()

                Dice.TWO -> Assets.Images.dice2()

                Dice.THREE -> Assets.Images.dice3()

                Dice.FOUR -> Assets.Images.dice4()

                Dice.FIVE -> Assets.Images.dice5()

                Dice.SIX -> Assets.Images.dice6()
            }
        )

    inner class ResultActor(
        image: Assets.Images,
        private val highlightBackground: Boolean = true,
        private val defaultColor: Color = Color.WHITE,
        private val highlightColor: Color = Color.GREEN,
    ) : Image(image()) {
        private var on = false

        init {
            name = image.name
            resultActorList.add(this)
        }

        fun turnOn() {
            on = true
        }

        fun turnOff() {
            on = false
        }

        override fun draw(batch: Batch, parentAlpha: Float) {
            // Cannot mix Batch#begin() and ShapeRenderer#begin().
            if (highlightBackground) {
                batch.end()
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
                if (on) {
                    shapeRenderer.color = highlightColor
                } else {
                    shapeRenderer.color = defaultColor
                }
                tmpVector.run {
                    set(0f, 0f)
                    localToStageCoordinates(this)
                    shapeRenderer.rect(this.x, this.y, width, height)
                }
                shapeRenderer.end()
                batch.begin()
            } else {
                color = if (on) highlightColor
                else defaultColor
            }
            super.draw(batch, parentAlpha)
        }
    }

    inner class LidActor(texture: TextureRegion, text: String? = null) : Group() {
        var shaking: Boolean = false
        private val background: Image

        init {
            background = Image(texture)
            addActor(background)
            width = background.width
            height = background.height

            background.centerParent()

            /* Sau này quay lúc sau, lid sẽ được hiển thị với vị trí này! */
            centerOf(plate)
            lidPosition.set(x, y)

            if (text != null) {
                Label(text, Assets.Styles.HIGHLIGHT_LABEL_STYLE())
                    .also {
                        addActor(it)
                        it.centerParent()
                        it.setAlignment(Align.center)
                        it.style.fontColor = Color.CYAN
                        val hide = Actions.fadeOut(.4f)
                        val show = Actions.fadeIn(.4f)
                        it.addAction(hide.then(show).repeatForever())
                    }
            }

            val visibleArea = Circle(width / 2f, height / 2f, 0.36f * width / 2f)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    if (isLidOpen.not() && visibleArea.contains(x, y)) {
                        openLid()
                    }
                }
            })
        }

        fun shake(durationInSecond: Float) {
            shaking = true
            val roundDuration = durationInSecond / 3
            val offset = 30
            val start = Actions.moveTo(x - offset, y, roundDuration / 2)
            val left = Actions.moveTo(x + offset, y, roundDuration)
            val right = Actions.moveTo(x - offset, y, roundDuration)
            val back = Actions.moveTo(x, y, roundDuration / 2)
            val animation = start.then(Actions.repeat(3, left.then(right))).then(back)
            val finish = Actions.run { shaking = false }
            addAction(animation.then(finish))
        }
    }

    inner class ChipActor(image: Assets.Images) : Group() {
        private val label: Label
        var value: Int = 0
            private set

        init {
            val chip = Image(image())
            addActor(chip)
            setSize(chip.getSize())

            label = Label("", Assets.Styles.MONEY_LABEL_STYLE())
                .also {
                    addActor(it)
                    it.centerParent()
                    it.setAlignment(Align.center)
                }
            touchable = Touchable.disabled
        }

        fun setMoney(money: Int) {
            label.setText(money)
        }

        fun increase(incValue: Int) {
            value += incValue
            setMoney(value)
        }

        fun resetAndHide() {
            value = 0
            setMoney(value)
            isVisible = false
        }
    }
}
