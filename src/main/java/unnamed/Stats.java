package unnamed;

import cn.com.garrevel.Core;
import cn.com.garrevel.GameMIDlet;

/**
 * Interprets a list of ObjectSlot commands, where code is the command and items holds the operands
 * by position. Operands are read with casts such as (int) or (boolean) on an Object. These unbox
 * only the matching wrapper, so an Integer where a Byte is read throws ClassCastException. Range
 * operands are absolute, inclusive indices into the full script, and offset maps them into this
 * runner's array.
 */
public final class Stats {
    // script being run
    private ObjectSlot[] commands;
    // link to subinterpreter
    private Stats subRunner;
    //pointer to current command
    private int pc;
    // command index to continue at after a branch
    private int resumeIndex;
    // sub-ranges for selections, conditions and cycles
    private int[][] blockRanges;
    // command loading offset
    private int offset;
    // link to running script
    private ItemData script;
    // restart from the first command when the end is reached
    private boolean looping;
    // set on a block's runner inside a loop, so that a break there ends the loop
    private boolean inLoop;
    // set when a break ended this block, for the runner holding it to end too
    private boolean breaking;
    // wait counter for timer behaviour
    private int waitTicks;
    // set while a selection or branch is being resolved
    public boolean pending;
    // set while waiting for a camera move to finish
    private boolean awaitingPan;

    /**
     * Stays true until the list is dropped: at the end of a non-looping list, by case 7 in a
     * loop or in a block inside one, by case 15, or by case 9 on this runner. The parent stays
     * blocked while this holds.
     */
    public final boolean hasCommands() {
        // returns true for scripts with unfinished work
        return commands != null;
    }

    /**
     * Runs the script's own effects from the first command.
     */
    public final void load(ItemData script) {
        reset();
        this.script = script;
        this.commands = script.effects;
        this.pc = 0;
    }

    /**
     * Replaces the block state and the nested runner and clears looping, but keeps waitTicks and
     * pending. A null list gives a runner that reports no commands, which is how an untaken branch
     * is skipped.
     */
    private void loadCommands(ItemData script, ObjectSlot[] code) {
        reset();
        this.looping = false;
        this.script = script;
        this.commands = code;
        this.pc = 0;
    }

    /**
     * Each load gets a fresh nested runner and drops any code the old one still held. A new Stats
     * has no nested runner of its own until it is loaded.
     */
    private void reset() {
        this.blockRanges = null;
        this.offset = 0;
        this.resumeIndex = 0;
        this.subRunner = new Stats();
    }

    /**
     * Executes commands until one stops the pass, and is meant to be called again on later ticks.
     * The nested runner always goes first, and this runner stays blocked while it has commands.
     * Needs load or loadCommands first, because subRunner is null until reset assigns it.
     */
    public final void run() {
        while (true) {
            boolean advance;
            // run the nested runner first
            if (subRunner.hasCommands()) {
                // Nested code must finish before the blocking checks below and before the outer
                // command that started it can go on.
                subRunner.inLoop = looping || inLoop;
                subRunner.run();
                if (subRunner.hasCommands())
                    return;
                // A break in the nested block ends this runner too, and goes on up unless this
                // runner is the loop.
                if (subRunner.breaking) {
                    commands = null;
                    breaking = !looping;
                    return;
                }
            }
            // program blocks on scene animations
            if (SceneScreen.currentScene.flashActive)
                return;
            // and on screen cover
            if (GameState.menuOpen || GameState.messageOpen || script.waitingForRoute || GameState.scrolling)
                return;
            // decrement timer counter, if any
            if (waitTicks-- > 0)
                return;
            // interpret effect commands
            if (commands != null) {
                // A positive waitTicks has already held the pass by this point. With waitTicks 2,
                // two calls return early and the third continues, leaving it at -1. It keeps
                // falling below zero on later passes, which case 45 treats as expired.
                if (pc >= commands.length) {
                    // begin repeat cycle for check exit
                    if (looping) {
                        // A looping list restarts only on the next call, because advance is false
                        // here. The looping runner made by startLoop ends only through case
                        // 7.
                        pc = 0;
                    } else {
                        // execution completed
                        commands = null;
                    }
                    advance = false;
                } else {
                    switch (commands[pc].code) {
                        // option options change case
                        case 1:
                            TextBubble.defaultAlign = (byte) commands[pc].items[0];
                            byte arrowOffsetX = (byte) commands[pc].items[1];
                            TextBubble.defaultRows = (int) commands[pc].items[2];
                            TextBubble.defaultRoundFrame = (boolean) commands[pc].items[3];
                            TextBubble.defaultBoxed = (boolean) commands[pc].items[4];
                            TextBubble.defaultLeft = (int) commands[pc].items[5];
                            TextBubble.defaultTop = (int) commands[pc].items[6];
                            TextBubble.defaultWidth = (int) commands[pc].items[7];
                            TextBubble.defaultHeight = (int) commands[pc].items[8];
                            advance = true;
                            break;
                        // show choice dialog case
                        case 2:
                            if (GameState.menuOpen)
                                return;
                            // This case never sets pending itself, so the selection half below
                            // runs only on a pass where pending is already true. Until then the
                            // menuOpen check above returns.
                            if (!pending) {
                                GameState.menuOpen = true;
                                GameState.listChoiceOpen = true;
                                // After the count, operands come in triples: label, range start,
                                // range end. With two choices, items[1..3] and items[4..6] are
                                // used, and the resume point is items[6] minus offset.
                                int choiceCount = (int) commands[pc].items[0];
                                blockRanges = new int[choiceCount][2];
                                StringBuffer choiceLabelBuilder = new StringBuffer();
                                for (int i = 0; i < choiceCount; i++) {
                                    choiceLabelBuilder.append((String) commands[pc].items[3 * i + 1]);
                                    if (i < choiceCount - 1)
                                        choiceLabelBuilder.append('\n');
                                    else
                                        resumeIndex = (int) commands[pc].items[3 * i + 3] - offset;
                                    blockRanges[i][0] = (int) commands[pc].items[3 * i + 2];
                                    blockRanges[i][1] = (int) commands[pc].items[3 * i + 3];
                                }
                                // savedRows holds defaultRows only while the bubble is built,
                                // so the bubble's row count equals the choice count. The rows are
                                // restored right after.
                                TextBubble.savedRows = TextBubble.defaultRows;
                                TextBubble.defaultRows = choiceCount;
                                // The bubble receives this runner rather than just the text.
                                GameState.dialogBox = new TextBubble(choiceLabelBuilder.toString(), this);
                                TextBubble.defaultRows = TextBubble.savedRows;
                                // clear key state
                                FlagSet.reset();
                                // pc stays on this command so the selection half can run here on a
                                // later pass.
                                advance = false;
                            } else {
                                // selected must index blockRanges, from 0 to choiceCount - 1.
                                int selection = GameState.dialogBox.selected;
                                // Range bounds are absolute and inclusive, and subtracting offset
                                // maps them into this array. Example: with offset 10 and range
                                // 12..14, commands[2]..commands[4] go into a three-slot array. The
                                // nested runner gets offset 12, so its own ranges map the same
                                // way.
                                ObjectSlot[] code = new ObjectSlot[blockRanges[selection][1] - blockRanges[selection][0] + 1];
                                for (int i = 0; i < code.length; i++)
                                    code[i] = commands[blockRanges[selection][0] + i - offset];
                                subRunner.loadCommands(script, code);
                                subRunner.offset = blockRanges[selection][0];
                                // pc lands on the last index of the final range, with advance
                                // false and no increment. After the nested runner finishes, this
                                // runner executes that closing command itself.
                                pc = resumeIndex;
                                this.pending = false;
                                advance = false;
                            }
                            break;
                        // two-choice dialog case
                        case 3:
                            advance = startDialog();
                            break;
                        // simple dialog case
                        case 4:
                            // Returning keeps pc on this command until the previous dialog clears
                            // menuOpen.
                            if (GameState.menuOpen)
                                return;
                            GameState.menuOpen = true;
                            // speaker label
                            if ((boolean) commands[pc].items[0]) {
                                // speakerLabel and portrait are static and are written only when
                                // their flags are set. A dialog without them keeps the previous
                                // speaker's values.
                                if ((boolean) commands[pc].items[1])
                                    TextBubble.speakerLabel = (String) commands[pc].items[2];
                                else
                                    TextBubble.speakerLabel = DatabaseLoader.roles[(int) commands[pc].items[3]].name;
                            }
                            // speaker image
                            if ((boolean) commands[pc].items[4])
                                TextBubble.portrait = ResourceLoader.getFrame(3, (int) commands[pc].items[5]);
                            // dialog align
                            TextBubble.portraitAlign = (byte) commands[pc].items[6];
                            // message string
                            String text = (String) commands[pc].items[7];
                            // create dialog box
                            GameState.dialogBox = new TextBubble(text);
                            // clear key state
                            FlagSet.reset();
                            // pc moves on, but the menuOpen check at the top of the next
                            // iteration holds the script until the dialog ends.
                            advance = true;
                            break;
                        // conditional branch case
                        case 5:
                            advance = jumpOnCondition();
                            break;
                        // call subroutine case
                        case 6:
                            advance = startLoop();
                            break;
                        // terminate cycle case
                        case 7:
                            // Ends the list in a looping runner, which is how a startLoop
                            // loop exits and hands control back to its caller. In a block inside
                            // a loop it ends the block, and run ends the runners up to the loop.
                            // Outside a loop it does nothing.
                            if (looping) {
                                commands = null;
                                advance = false;
                            } else if (inLoop) {
                                commands = null;
                                breaking = true;
                                advance = false;
                            } else {
                                advance = true;
                            }
                            break;
                        // execute common event case
                        case 8:
                            TileSet commonEvent;
                            // A null common event loads nothing. Otherwise its commands run in the
                            // nested runner from the next iteration, after pc moves on.
                            if ((commonEvent = DatabaseLoader.commonEvents[(int) commands[pc].items[0]]) != null)
                                // load common event code
                                subRunner.loadCommands(script, commonEvent.commands);
                            advance = true;
                            break;
                        // clear the script's own command list case
                        case 9:
                            // This clears the list held by script.stats, not this.commands, so a
                            // nested runner carries on with its own list.
                            script.stats.commands = null;
                            advance = true;
                            break;
                        // prepare scene transition case
                        case 10:
                            // The visible check at the top of the loop then holds the script until
                            // the scene is hidden again.
                            SceneScreen.currentScene.flashActive = true;
                            SceneScreen.currentScene.color = (int) commands[pc].items[0];
                            SceneScreen.currentScene.timer = (int) commands[pc].items[1];
                            advance = true;
                            break;
                        // apply screen shaking effect case
                        case 11:
                            // The current scene must be an Effect for the casts below.
                            SceneScreen.currentScene.shakeActive = true;
                            ((Effect) SceneScreen.currentScene).shakeAmplitude = (int) commands[pc].items[0];
                            ((Effect) SceneScreen.currentScene).shakeTime = (int) commands[pc].items[1];
                            advance = true;
                            break;
                        // parameter is read but unused
                        case 12:
                            byte ratio = (byte) commands[pc].items[0];
                            advance = true;
                            break;
                        // execute draw transition case
                        case 13:
                            if ((boolean) commands[pc].items[0]) {
                                int pattern = (int) commands[pc].items[1];
                                int count = (int) commands[pc].items[2];
                                int offset = (int) commands[pc].items[3];
                                // handle pattern
                                GameState.playSound(pattern, count, offset);
                            } else {
                                GameState.musicPlaying = false;
                                GameState.sound.stop();
                                GameState.sound.close();
                            }
                            advance = true;
                            break;
                        // show emoticon over an actor
                        case 14:
                            // emoticon target id
                            int targetEmoteId = (int) commands[pc].items[0];
                            // emoticon animation id
                            int animEmoteId = (int) commands[pc].items[1];
                            Actor emoteActor;
                            (emoteActor = resolveTarget(targetEmoteId))
                                    // create overlay animator
                                    .overlay = new Animator(DatabaseLoader.faces[animEmoteId]);
                            emoteActor.overlayOffsetX = DatabaseLoader.faces[animEmoteId].offsetX;
                            emoteActor.overlayOffsetY = DatabaseLoader.faces[animEmoteId].offsetY;
                            emoteActor.overlay.sprite.setLoopStart(-1);
                            advance = true;
                            break;
                        // mark actor as finished and stop this script
                        case 15:
                            ((Actor) script).finished = true;
                            // The script must be an Actor. With commands null the next iteration
                            // stops, so nothing after this command runs.
                            commands = null;
                            advance = true;
                            break;
                        // set level state and continue case
                        case 16:
                            // changes the completion state of a certain level
                            GameState.switches[(int) commands[pc].items[0]] = (boolean) commands[pc].items[1];
                            advance = true;
                            break;
                        // apply arithmetic to a variable
                        case 17:
                            advance = applyVariableOp();
                            break;
                        // add or remove arbitrary bonus amount
                        case 18:
                            boolean add = (boolean) commands[pc].items[0];
                            boolean isConst = (boolean) commands[pc].items[1];
                            int amount = (int) commands[pc].items[2];
                            // amount is a literal when isConst and otherwise an index into
                            // variables. Subtraction negates the same value.
                            GameState.gold += add ?
                                    // add case truth
                                    isConst ? amount : GameState.variables[amount]
                                    :
                                    // subtract case truth
                                    isConst ? -amount : -GameState.variables[amount];
                            advance = true;
                            break;
                        // add arbitrary persistent data slot
                        case 19:
                            int slot = (int) commands[pc].items[0];
                            boolean pref = (boolean) commands[pc].items[1];
                            boolean readOnly = (boolean) commands[pc].items[2];
                            int nominal = (int) commands[pc].items[3];
                            // pref both chooses addition and wraps the scene, so a subtraction
                            // never shows the FadeScreen. switches[0] picks secondaryGoodsCounts
                            // over goodsCounts, the same choice made by condition kind 10 and
                            // source kind 3.
                            if (pref) {
                                // wrap the current screen for this slot
                                Core.currentScene = new FadeScreen(Core.currentScene, slot);
                            }
                            // update persistent dynamic item data
                            if (GameState.switches[0])
                                GameState.secondaryGoodsCounts[slot] += pref ?
                                        readOnly ? nominal : GameState.variables[nominal]
                                        :
                                        readOnly ? -nominal : -GameState.variables[nominal];
                            else
                                GameState.goodsCounts[slot] += pref ?
                                        readOnly ? nominal : GameState.variables[nominal]
                                        :
                                        readOnly ? -nominal : -GameState.variables[nominal];
                            advance = true;
                            break;
                        // add arbitrary shop slot
                        case 20:
                            int k = (int) commands[pc].items[0];
                            boolean pref2 = (boolean) commands[pc].items[1];
                            boolean readOnly2 = (boolean) commands[pc].items[2];
                            int nominal2 = (int) commands[pc].items[3];
                            // add to or subtract from the shop item count
                            GameState.propCounts[k] += pref2 ?
                                    // add case truth
                                    readOnly2 ? nominal2 : GameState.variables[nominal2]
                                    :
                                    // subtract case truth
                                    readOnly2 ? -nominal2 : -GameState.variables[nominal2];
                            advance = true;
                            break;
                        // unlock level slot (and refresh)
                        case 21:
                            int slot2 = (int) commands[pc].items[0];
                            boolean canRetry = (boolean) commands[pc].items[1];
                            boolean refreshNow = (boolean) commands[pc].items[2];
                            // canRetry is stored as the unlock flag itself, so false locks the
                            // slot again.
                            GameState.inParty[slot2] = canRetry;
                            if (refreshNow)
                                GameState.stages[slot2].load();
                            advance = true;
                            break;
                        // add to party member stat case
                        case 22:
                            advance = addToStat();
                            break;
                        // set party member flag case
                        case 23:
                            advance = setFlags();
                            break;
                        // add to experience
                        case 24:
                            advance = addToExperience();
                            break;
                        // add to level and recalculate stats
                        case 25:
                            advance = addToLevelClamped();
                            break;
                        // add to counter case
                        case 26:
                            advance = addToBonus();
                            break;
                        // remove or add one entry to party table
                        case 27:
                            advance = toggleListEntry();
                            break;
                        // equip item
                        case 28:
                            int memberSlot = (int) commands[pc].items[0];
                            int typeSlot = (int) commands[pc].items[1];
                            int equipItemId = (int) commands[pc].items[2];
                            GameState.stages[memberSlot].items[typeSlot] = equipItemId;
                            advance = true;
                            break;
                        // set name label
                        case 29:
                            int idx3 = (int) commands[pc].items[0];
                            GameState.stages[idx3].name = (String) commands[pc].items[1];
                            advance = true;
                            break;
                        // parameters are read but unused
                        case 30:
                            int source = (int) commands[pc].items[0];
                            int target = (int) commands[pc].items[1];
                            advance = true;
                            break;
                        // apply character graphics case
                        case 31:
                            advance = true;
                            int charBoyIdx = (int) commands[pc].items[0];
                            GameState.stages[charBoyIdx].animationId = (int) commands[pc].items[1];
                            // A negative animationId is stored but leaves the player sprite as it
                            // was. The frame packs facing into the low two bits: facing 3 with
                            // frame 1 gives 3 | 4 = 7.
                            if (GameState.stages[charBoyIdx].animationId >= 0) {
                                // recreate animator
                                GameState.player.animator = new Animator(DatabaseLoader.animations[GameState.stages[charBoyIdx].animationId]);
                                // update animator internal state
                                GameState.player.animator.setFrame(GameState.player.direction | (GameState.player.frame << 2));
                                GameState.player.animator.setPosition(GameState.player.pixelX, GameState.player.pixelY);
                            }
                            break;
                        // recalculate party member stats
                        case 32:
                            advance = recalculateStats();
                            break;
                        // change save data to resume game
                        case 33:
                            boolean literal = (boolean) commands[pc].items[0];
                            int lvlIndex2 = (int) commands[pc].items[1];
                            int svPtrIdx = (int) commands[pc].items[2];
                            int polIndex = (int) commands[pc].items[3];
                            byte dirIndex = (byte) commands[pc].items[4];
                            if (GameState.loadedScene == 64)
                                GameState.loadedScene = -1;
                            // values are literal or taken from variables
                            GameState.sceneId = literal ? lvlIndex2 : GameState.variables[lvlIndex2];
                            GameState.startX = literal ? svPtrIdx : GameState.variables[svPtrIdx];
                            GameState.startY = literal ? polIndex : GameState.variables[polIndex];
                            // negative direction keeps the player's facing
                            GameState.startDirection = dirIndex < 0 ? GameState.player.direction : dirIndex;
                            // stop processing here
                            advance = false;
                            // pc does not move, so this command is executed again on every call
                            // that gets this far.
                            break;
                        // teleport configured actor to given position
                        case 34:
                            int actorId = (int) commands[pc].items[0];
                            int subCode = (int) commands[pc].items[1];
                            int destX, destY;
                            byte newFacing;
                            switch (subCode) {
                                // swap positions with other actor case
                                case 2:
                                    // The other actor's tile is read before either actor moves.
                                    // Moving it first would lose the position the first actor
                                    // needs.
                                    int otherId = (int) commands[pc].items[2];
                                    newFacing = (byte) commands[pc].items[3];
                                    // save the target position
                                    int otherX = resolveTarget(otherId).tileX;
                                    int otherY = resolveTarget(otherId).tileY;
                                    // swap positions
                                    resolveTarget(otherId).setPosition(resolveTarget(actorId).tileX, resolveTarget(actorId).tileY);
                                    resolveTarget(actorId).setPosition(otherX, otherY);
                                    // optional new facing
                                    resolveTarget(actorId).direction = newFacing < 0 ? resolveTarget(actorId).direction : newFacing;
                                    break;
                                // move directly to fixed position
                                case 0:
                                    // Subcodes 0 and 1 share this body, and subCode picks literal
                                    // tiles or variables indices. Any other subcode moves
                                    // nothing and still continues.
                                    destX = (int) commands[pc].items[2];
                                    destY = (int) commands[pc].items[3];
                                    newFacing = (byte) commands[pc].items[4];
                                    // conditional fixed tile position
                                    resolveTarget(actorId).setPosition(subCode == 0 ? destX : GameState.variables[destX], subCode == 0 ? destY : GameState.variables[destY]);
                                    // optional new facing
                                    resolveTarget(actorId).direction = newFacing < 0 ? resolveTarget(actorId).direction : newFacing;
                                    break;
                                // indirect position truth
                                case 1:
                                    destX = (int) commands[pc].items[2];
                                    destY = (int) commands[pc].items[3];
                                    newFacing = (byte) commands[pc].items[4];
                                    // conditional fixed tile position
                                    resolveTarget(actorId).setPosition(subCode == 0 ? destX : GameState.variables[destX], subCode == 0 ? destY : GameState.variables[destY]);
                                    // optional new facing
                                    resolveTarget(actorId).direction = newFacing < 0 ? resolveTarget(actorId).direction : newFacing;
                                    break;
                            }
                            advance = true;
                            break;
                        // move camera to an actor or a cell
                        case 35:
                            // This is the second pass after a fixed-cell view. It runs only once
                            // scrolling is cleared, because the check at the top of the loop
                            // returns while scrolling is set.
                            if (awaitingPan) {
                                if (GameState.scrolling)
                                    advance = false;
                                else {
                                    awaitingPan = false;
                                    advance = true;
                                }
                            } else {
                                if ((boolean) commands[pc].items[0]) {
                                    int followMode = (int) commands[pc].items[1];
                                    ((GameScene) SceneScreen.currentScene).setFocus(resolveTarget(followMode));
                                    advance = true;
                                } else {
                                    int cellX = (int) commands[pc].items[1];
                                    int cellY = (int) commands[pc].items[2];
                                    // The view targets the cell centre: with tileWidth 16, cellX 3
                                    // gives 3 * 16 + 8 = 56.
                                    int reach = (int) commands[pc].items[3];
                                    ((GameScene) SceneScreen.currentScene).setView(cellX * Level.tileWidth + Level.tileWidth / 2, cellY * Level.tileHeight + Level.tileHeight / 2, reach);
                                    // scrolling doubles as the wait flag, so the script pauses
                                    // until it is cleared. Following an actor does not pause.
                                    GameState.scrolling = true;
                                    awaitingPan = true;
                                    advance = false;
                                }
                            }
                            break;
                        // hand a command range to an actor case
                        case 36:
                            advance = assignRoute();
                            break;
                        // wait for the handed route case
                        case 37:
                            // Once this is set, the waitingForRoute check at the top of the loop
                            // stops the runner on the next iteration.
                            script.waitingForRoute = true;
                            advance = true;
                            break;
                        // stop here
                        case 38:
                            advance = false;
                            break;
                        // show info screen
                        case 39:
                            int nextScene;
                            if ((nextScene = (int) commands[pc].items[0]) == 4)
                                Core.currentScene = new IntroScreen(Core.currentScene);
                            else
                                Core.currentScene = new TutorialScreen(nextScene, Core.currentScene);
                            advance = true;
                            break;
                        // do nothing and continue
                        case 40:
                            advance = true;
                            break;
                        // show selection screen case
                        case 41:
                            Core.currentScene = new LoadingScreen(new SelectionScreen(Core.currentScene));
                            advance = true;
                            break;
                        // quit the application
                        case 42:
                            GameMIDlet.quitApp();
                            advance = true;
                            break;
                        // return to title screen
                        case 43:
                            Core.currentScene = new LoadingScreen(new TitleScreen());
                            // pc stays on this command.
                            advance = false;
                            break;
                        // set animation frame case
                        case 44:
                            switch (GameState.sceneType) {
                                case 0:
                                    int subIntent = (int) commands[pc].items[0];
                                    // Frame and animation are set only when the frame differs, so
                                    // repeating the command does not restart the animation. A
                                    // sceneType other than 0 or 1 does nothing.
                                    if (resolveTarget(subIntent).animator.sprite.getFrame() != (int) commands[pc].items[1]) {
                                        resolveTarget(subIntent).animator.sprite.setFrame((int) commands[pc].items[1]);
                                        resolveTarget(subIntent).animator.sprite.setLoopStart((int) commands[pc].items[2]);
                                    }
                                    break;
                                case 1:
                                    if ((int) commands[pc].items[0] == 0) {
                                        ((Scene2) SceneScreen.currentScene).animation.sprite.setFrame((int) commands[pc].items[1]);
                                        ((Scene2) SceneScreen.currentScene).animation.sprite.setLoopStart((int) commands[pc].items[2]);
                                    }
                                    break;
                            }
                            advance = true;
                            break;
                        // set delay case
                        case 45:
                            // A running delay is not extended. A value of 3 ends this call at the
                            // top check and holds the next two calls, and the fourth call
                            // continues.
                            if (waitTicks <= 0)
                                waitTicks = (int) commands[pc].items[0];
                            advance = true;
                            break;
                        // show submenu case
                        case 46:
                            advance = showSendPrompt();
                            break;
                        // toggle actor case
                        case 47:
                            int subId = (int) commands[pc].items[0];
                            boolean shown = (boolean) commands[pc].items[1];
                            // init runs only when the sprite index changes, so showing an actor
                            // that already has that index keeps its state. A hidden actor is
                            // removed from tempList or itemList according to temporary.
                            int idx = (int) commands[pc].items[2];
                            // resolve target object
                            resolveTarget(subId).hasSprite = shown;
                            // check visibility flag after changes
                            if (resolveTarget(subId).hasSprite) {
                                // dependent actor change sprite subset case
                                if (resolveTarget(subId).spriteIndex != idx) {
                                    // reinitialize actor
                                    resolveTarget(subId).spriteIndex = idx;
                                    resolveTarget(subId).init();
                                }
                            } else {
                                // remove actor from its list
                                if (resolveTarget(subId).alwaysOnTop)
                                    GameState.actorsB.remove(resolveTarget(subId));
                                else
                                    GameState.actorsA.remove(resolveTarget(subId));
                            }
                            advance = true;
                            break;
                        // store value on player and database case
                        case 48:
                            int ln = (int) commands[pc].items[0];
                            // -2 always resolves to the player, so no scene lookup is needed.
                            resolveTarget(-2).speed = ln;
                            DatabaseLoader.index.speed = ln;
                            advance = true;
                            break;
                        // set map cells case
                        case 49:
                            advance = setTiles();
                            break;
                        // dialog bound to an actor case
                        case 50:
                            // messageOpen is this dialog's busy flag, as menuOpen is for cases 4
                            // and 51. While it is set, the check at the top of the loop also holds
                            // the script.
                            if (GameState.messageOpen)
                                advance = false;
                            else {
                                GameState.messageOpen = true;
                                // speaker label
                                if ((boolean) commands[pc].items[0]) {
                                    // literal name
                                    if ((boolean) commands[pc].items[1]) {
                                        TextBubble.speakerLabel = (String) commands[pc].items[2];
                                        // role name
                                    } else {
                                        TextBubble.speakerLabel = DatabaseLoader.roles[(int) commands[pc].items[3]].name;
                                    }
                                }
                                // speaker image
                                if ((boolean) commands[pc].items[4])
                                    TextBubble.portrait = ResourceLoader.getFrame(3, (int) commands[pc].items[5]);
                                // portrait align
                                TextBubble.portraitAlign = (byte) commands[pc].items[6];
                                // Operands 0 to 6 use the layout of case 4, and operands 7 to 10
                                // are the actor id, the two bytes and the text.
                                byte takeover = (byte) commands[pc].items[8];
                                byte portaitSmall = (byte) commands[pc].items[9];
                                int controlledId = (int) commands[pc].items[7];
                                String msg = (String) commands[pc].items[10];
                                // create cutscene dialog box
                                GameState.dialogBox = new TextBubble(msg, takeover, portaitSmall, resolveTarget(controlledId));
                                advance = true;
                            }
                            break;
                        // timed dialog case
                        case 51:

                            if (GameState.menuOpen)
                                advance = false;
                            else {
                                GameState.menuOpen = true;
                                // speaker label
                                if ((boolean) commands[pc].items[0]) {
                                    // literal name
                                    if ((boolean) commands[pc].items[1]) {
                                        TextBubble.speakerLabel = (String) commands[pc].items[2];
                                        // role name
                                    } else {
                                        TextBubble.speakerLabel = DatabaseLoader.roles[(int) commands[pc].items[3]].name;
                                    }
                                }
                                // speaker image
                                if ((boolean) commands[pc].items[4])
                                    TextBubble.portrait = ResourceLoader.getFrame(3, (int) commands[pc].items[5]);
                                // portrait align
                                TextBubble.portraitAlign = (byte) commands[pc].items[6];
                                String innerText = (String) commands[pc].items[10];
                                GameState.dialogBox = new TextBubble(innerText);
                                // presist turns auto-advance off. The countdown and textPending
                                // are set only for a timed bubble, where countdown starts equal to
                                // countdownReset.
                                boolean presist = (boolean) commands[pc].items[7];
                                GameState.dialogBox.autoAdvance = !presist;
                                if (!presist) {
                                    GameState.dialogBox.countdownReset = (int) commands[pc].items[8];
                                    GameState.dialogBox.countdown = GameState.dialogBox.countdownReset;
                                    GameState.textPending = (boolean) commands[pc].items[9];
                                }
                                advance = true;
                            }
                            break;
                        // do nothing and continue
                        case 100:
                            advance = true;
                            break;
                        // do nothing and stop
                        default:
                            // An unknown code holds the runner on this command, and every later
                            // call executes it again and stops.
                            advance = false;
                            break;
                    }
                }
            } else {
                advance = false;
            }
            // With advance false this call ends and pc moves only if the handler assigned it, so
            // that command runs first on the next call.
            if (!advance)
                break;
            // A handler that sets pending keeps pc on the same command. Case 5 runs its second
            // half on the next iteration of this call. Cases 2, 3 and 46 also return false, so
            // theirs runs on a later call.
            if (!pending)
                pc++;
        }
    }

    /**
     * -2 is the player and -1 the script, which must then be an Actor. Other ids search the
     * current scene's actors, and that scene must be a GameScene. The first matching id wins, and
     * an unknown id gives null, so callers that dereference the result need an id that exists.
     */
    private Actor resolveTarget(int subrole) {
        Actor result;
        switch (subrole) {
            case -2:
                result = GameState.player;
                break;
            case -1:
                result = (Actor) script;
                break;
            default:
                // find actor item
                Actor[] actor = ((GameScene) SceneScreen.currentScene).actors;
                for (int i = 0; i < actor.length; i++)
                    if (actor[i].id == subrole) {
                        result = actor[i];
                        return result;
                    }
                result = null;
                break;
        }
        return result;
    }

    /* dialog processing */
    private boolean startDialog() {
        // Two-choice dialog spread over two calls. The first call builds the bubble, stores both
        // ranges and sets pending. The second, reached once menuOpen is cleared, loads the
        // chosen range. Both return false, so pc moves only by assignment and ends on the last
        // command of the second range.
        if (GameState.menuOpen)
            return false;
        if (!pending) {
            GameState.menuOpen = true;
            GameState.twoChoiceOpen = true;
            // show two-choice dialog
            blockRanges = new int[2][2];
            blockRanges[0][0] = (int) commands[pc].items[2];
            blockRanges[0][1] = (int) commands[pc].items[3];
            blockRanges[1][0] = (int) commands[pc].items[5];
            blockRanges[1][1] = (int) commands[pc].items[6];
            resumeIndex = blockRanges[1][1] - offset;
            // savedRows and savedAlign hold the rows and align while the one-row
            // bubble is built, and both are restored right after.
            TextBubble.savedRows = TextBubble.defaultRows;
            TextBubble.savedAlign = TextBubble.defaultAlign;
            TextBubble.defaultRows = 1;
            TextBubble.defaultAlign = 1;
            GameState.dialogBox = new TextBubble((String) commands[pc].items[0]);
            GameState.dialogBox.rightOption = (String) commands[pc].items[4];
            GameState.dialogBox.leftOption = (String) commands[pc].items[1];
            TextBubble.defaultRows = TextBubble.savedRows;
            TextBubble.defaultAlign = TextBubble.savedAlign;
            FlagSet.reset();
            pending = true;
            return false;
        } else {
            // activate selected fork branch
            int selection = GameState.dialogBox.selected;
            // selected must be 0 or 1 here.
            ObjectSlot[] code = new ObjectSlot[blockRanges[selection][1] - blockRanges[selection][0] + 1];
            for (int i = 0; i < code.length; i++)
                code[i] = commands[blockRanges[selection][0] + i - offset];
            subRunner.loadCommands(script, code);
            subRunner.offset = blockRanges[selection][0];
            pc = resumeIndex;
            pending = false;
            return false;
        }
    }

    /* condition evaluation methods */
    private boolean evaluateCondition() {
        // items[0] picks the test, and the operands are at items[6] and items[7]. Kinds 1 and 2
        // also read the comparison from items[8]. A kind that matches no case returns false.
        switch ((int) commands[pc].items[0]) {
            case 0:
                if (GameState.switches[(int) commands[pc].items[6]]
                        == (boolean) commands[pc].items[7]) {
                    return true;
                }
                break;
            // Kind 1 compares a variable with a literal, and kind 2 compares two variables.
            case 1:
                switch ((byte) commands[pc].items[8]) {
                    case 0:    // equal to
                        if (GameState.variables[(int) commands[pc].items[6]]
                                == (int) commands[pc].items[7]) {
                            return true;
                        }
                        break;
                    case 1:    // greater than
                        if (GameState.variables[(int) commands[pc].items[6]]
                                > (int) commands[pc].items[7]) {
                            return true;
                        }
                        break;
                    case 2:    // less than
                        if (GameState.variables[(int) commands[pc].items[6]]
                                < (int) commands[pc].items[7]) {
                            return true;
                        }
                        break;
                    case 3:    // greater or equal
                        if (GameState.variables[(int) commands[pc].items[6]]
                                >= (int) commands[pc].items[7]) {
                            return true;
                        }
                        break;
                    case 4:    // less or equal
                        if (GameState.variables[(int) commands[pc].items[6]]
                                <= (int) commands[pc].items[7]) {
                            return true;
                        }
                        break;
                    case 5:    // not equal
                        if (GameState.variables[(int) commands[pc].items[6]]
                                != (int) commands[pc].items[7]) {
                            return true;
                        }
                        break;
                    default:
                        // other comparison kinds check the stage state
                        return GameState.inParty[(int) commands[pc].items[6]];
                }
                break;
            case 2:
                switch ((byte) commands[pc].items[8]) {
                    case 0:    // equal to
                        if (GameState.variables[(int) commands[pc].items[6]]
                                == GameState.variables[(int) commands[pc].items[7]]) {
                            return true;
                        }
                        break;
                    case 1:    // greater than
                        if (GameState.variables[(int) commands[pc].items[6]]
                                > GameState.variables[(int) commands[pc].items[7]]) {
                            return true;
                        }
                        break;
                    case 2:    // less than
                        if (GameState.variables[(int) commands[pc].items[6]]
                                < GameState.variables[(int) commands[pc].items[7]]) {
                            return true;
                        }
                        break;
                    case 3:    // greater or equal
                        if (GameState.variables[(int) commands[pc].items[6]]
                                >= GameState.variables[(int) commands[pc].items[7]]) {
                            return true;
                        }
                        break;
                    case 4:    // less or equal
                        if (GameState.variables[(int) commands[pc].items[6]]
                                <= GameState.variables[(int) commands[pc].items[7]]) {
                            return true;
                        }
                        break;
                    case 5:    // not equal
                        if (GameState.variables[(int) commands[pc].items[6]]
                                != GameState.variables[(int) commands[pc].items[7]]) {
                            return true;
                        }
                        break;
                    default:
                        // other comparison kinds check the stage state
                        return GameState.inParty[(int) commands[pc].items[6]];
                }
                break;
            case 3:
                return GameState.inParty[(int) commands[pc].items[6]];
            case 4:
                // equals needs the role name to match the operand string exactly.
                return DatabaseLoader.roles[(int) commands[pc].items[6]].name.equals(commands[pc].items[7]);
            // skills holds Integer values, and the operand must be an Integer too.
            case 5:
                // check party has actor
                ActorList list = GameState.stages[(int) commands[pc].items[6]].skills;
                for (int i = 0; i < list.size(); i++)
                    if (((Integer) list.get(i)).intValue() == ((Integer) commands[pc].items[7]).intValue()) {
                        return true;
                    }
                break;
            case 6:
                // check party has item equipped
                int[] elements = GameState.stages[(int) commands[pc].items[6]].items;
                for (int i = 0; i < elements.length; i++)
                    if (elements[i] == (int) commands[pc].items[7]) {
                        return true;
                    }
                break;
            case 7:
                // check party member flag
                boolean[] flags = GameState.stages[(int) commands[pc].items[6]].flags;
                for (int i = 0; i < flags.length; i++)
                    if (flags[(int) commands[pc].items[7]]) {
                        return true;
                    }
                break;
            case 8:
                // facing direction
                return resolveTarget((int) commands[pc].items[6]).direction == (byte) commands[pc].items[7];
            // Comparator 0 tests that gold is at least the operand, and 1 that it is at most
            // the operand.
            case 9:
                // check preference to bonus
                switch ((byte) commands[pc].items[7]) {
                    case 0:
                        if (GameState.gold >= (int) commands[pc].items[6]) {
                            return true;
                        }
                        return false;
                    case 1:
                        if (GameState.gold <= (int) commands[pc].items[6]) {
                            return true;
                        }
                        return false;
                }
                // other comparison kinds fall through to the money check
            case 10:
                // check money slot
                int[] money = GameState.switches[0] ? GameState.secondaryGoodsCounts : GameState.goodsCounts;
                for (int i = 0; i < money.length; i++)
                    if (money[(int) commands[pc].items[6]] > 0) {
                        return true;
                    }
                return false;
            case 11:
                // check item amount
                int[] items = GameState.propCounts;
                for (int i = 0; i < items.length; i++)
                    if (items[(int) commands[pc].items[6]] > 0) {
                        return true;
                    }
                break;
            // Indices 0 to 18 each test one key flag through FlagSet.takeFlag, and any other index
            // gives false.
            case 12:
                // key pressed
                switch ((int) commands[pc].items[6]) {
                    case 0:
                        return FlagSet.takeFlag(32768);
                    case 1:
                        return FlagSet.takeFlag(65536);
                    case 2:
                        return FlagSet.takeFlag(16384);
                    case 3:
                        return FlagSet.takeFlag(4096);
                    case 4:
                        return FlagSet.takeFlag(8192);
                    case 5:
                        return FlagSet.takeFlag(1024);
                    case 6:
                        return FlagSet.takeFlag(2048);
                    case 7:
                        return FlagSet.takeFlag(2);
                    case 8:
                        return FlagSet.takeFlag(4);
                    case 9:
                        return FlagSet.takeFlag(8);
                    case 10:
                        return FlagSet.takeFlag(16);
                    case 11:
                        return FlagSet.takeFlag(32);
                    case 12:
                        return FlagSet.takeFlag(64);
                    case 13:
                        return FlagSet.takeFlag(128);
                    case 14:
                        return FlagSet.takeFlag(256);
                    case 15:
                        return FlagSet.takeFlag(512);
                    case 16:
                        return FlagSet.takeFlag(1);
                    case 17:
                        return FlagSet.takeFlag(262144);
                    case 18:
                        return FlagSet.takeFlag(524288);
                }
                break;
            // The non-short-circuit & resolves both actors every time, so both ids must exist.
            case 13:
                // both actors on the same tile
                return resolveTarget((int) commands[pc].items[6]).tileX ==
                        resolveTarget((int) commands[pc].items[7]).tileX
                        &
                        resolveTarget((int) commands[pc].items[6]).tileY ==
                                resolveTarget((int) commands[pc].items[7]).tileY;
        }
        return false;
    }

    /**
     * Works in two passes within one call. The first pass stores both ranges and the resume point,
     * sets pending and returns true, so pc stays put. The second pass evaluates the condition,
     * loads the chosen range and returns true, so pc++ lands just past the resume point.
     */
    private boolean jumpOnCondition() {
        /* ranges are prepared first, the branch is chosen on the next pass */
        if (pending) {
            // items[1] tells whether an else range exists. With it, execution continues after
            // items[5], the end of the false range. Without it, execution continues after
            // items[3], the end of the true range.
            if ((boolean) commands[pc].items[1]) {
                // branch with else part
                int selection = evaluateCondition() ? 0 : 1;
                // fork off selected branch code
                ObjectSlot[] code = new ObjectSlot[blockRanges[selection][1] - blockRanges[selection][0] + 1];
                for (int i = 0; i < code.length; i++)
                    code[i] = commands[blockRanges[selection][0] + i - offset];
                subRunner.loadCommands(script, code);
                subRunner.offset = blockRanges[selection][0];
                // continue code from resumeIndex point
                pc = resumeIndex;
            } else {
                // branch without else part
                int selection;
                if ((selection = evaluateCondition() ? 0 : 1) == 0) {
                    // continue branch case
                    ObjectSlot[] code = new ObjectSlot[blockRanges[0][1] - blockRanges[0][0] + 1];
                    for (int i = 0; i < code.length; i++)
                        code[i] = commands[blockRanges[0][0] + i - offset];
                    subRunner.loadCommands(script, code);
                    subRunner.offset = blockRanges[0][0];
                    // continue code from resumeIndex point
                    pc = resumeIndex;
                } else {
                    // condition failed, run nothing
                    subRunner.loadCommands(script, null);
                    subRunner.offset = this.offset;
                    pc = resumeIndex;
                }
            }
            this.pending = false;
            return true;
        } else {
            // catch all ranges
            blockRanges = new int[2][2];
            // true branch range start
            blockRanges[0][0] = (int) commands[pc].items[2];
            // true branch range end
            blockRanges[0][1] = (int) commands[pc].items[3];
            // false branch range start
            blockRanges[1][0] = (int) commands[pc].items[4];
            // false branch range end
            blockRanges[1][1] = (int) commands[pc].items[5];
            // branch behaviour option
            if ((boolean) commands[pc].items[1]) {
                // set resume position at end of false branch
                resumeIndex = (int) commands[pc].items[5] - offset;
            } else {
                // set resume position at end of true branch
                resumeIndex = (int) commands[pc].items[3] - offset;
            }
            // prepare sub-branch processing cycle
            this.pending = true;
            return true;
        }
    }

    /**
     * Runs the absolute range items[0]..items[1] in a looping nested runner and returns false,
     * leaving pc on the range's last command. The parent resumes only after case 7 inside the loop
     * ends the nested list, and then executes that last command itself. Example: offset 0 and
     * range 5..9 give the nested runner five commands with offset 5 and leave pc at 9.
     */
    private boolean startLoop() {
        // commands of the called range
        ObjectSlot[] code = new ObjectSlot[((Integer) commands[pc].items[1]).intValue()
                - ((Integer) commands[pc].items[0]).intValue()
                + 1
        ];
        // extract exact command range
        for (int i = 0; i < code.length; i++)
            code[i] = commands[((Integer) commands[pc].items[0]).intValue() + i - this.offset];
        // load sub code into subinterpreter
        subRunner.loadCommands(script, code);
        // The nested offset is the range start, so ranges inside the called code map back into its
        // own array.
        subRunner.offset = ((Integer) commands[pc].items[0]).intValue();
        // set looping flag to allow subroutine cycles
        subRunner.looping = true;
        // continue after the range
        this.pc = ((Integer) commands[pc].items[1]).intValue() - offset;
        return false;
    }

    /**
     * items[0] is the variables index, items[1] the operation, items[2] the source kind and
     * items[3..5] its operands. An unknown source kind leaves value at 0, and an unknown operation
     * stores nothing.
     */
    private boolean applyVariableOp() {
        // value to apply
        int value = 0;
        int cmdType = (int) commands[pc].items[2];
        switch (cmdType) {
            case 0:
                // constant value
                value = (int) commands[pc].items[3];
                break;
            case 1:
                // another variable's value
                value = GameState.variables[(int) commands[pc].items[3]];
                break;
            case 2:
                // random value
                value = GraphicsUtil.randomInt(((Integer) commands[pc].items[3]).intValue(),
                        ((Integer) commands[pc].items[4]).intValue());
                break;
            case 3:
                // stored amount chosen by the first level flag
                int index = (int) commands[pc].items[3];
                value = GameState.switches[0] ?
                        GameState.secondaryGoodsCounts[index] :
                        GameState.goodsCounts[index];
                break;
            case 4:
                // party member value
                int charIdx = (int) commands[pc].items[3];
                int valueKind = (int) commands[pc].items[4];
                int valueIdx = (int) commands[pc].items[5];
                switch (valueKind) {
                    // level/experience
                    case 0:
                        // valueIdx 0 reads level, and any other value reads experience.
                        value = (valueIdx == 0) ? GameState.stages[charIdx].level : GameState.stages[charIdx].experience;
                        break;
                    // base stat
                    case 1:
                        value = GameState.stages[charIdx].stats[valueIdx];
                        break;
                    // computed stat
                    case 2:
                        value = GameState.stages[charIdx].computeStats()[valueIdx];
                        break;
                }
                break;
            case 5:
                // actor tile position or facing
                int actorIdx = (int) commands[pc].items[3];
                int field;
                // A field other than 0, 1 or 2 leaves value at 0.
                if ((field = (int) commands[pc].items[4]) == 0) value = resolveTarget(actorIdx).tileX;
                if (field == 1) value = resolveTarget(actorIdx).tileY;
                if (field == 2) value = resolveTarget(actorIdx).direction;
                break;
            case 6:
                int sceneSelect = (int) commands[pc].items[3];
                if (sceneSelect == 0) value = GameState.loadedScene;
                // Counts unlocked stages. A sceneSelect outside 0 to 2 leaves value at 0.
                if (sceneSelect == 1) {
                    int selectPositiveCount = 0;
                    for (int i = 0; i < GameState.inParty.length; i++) {
                        if (GameState.inParty[i]) selectPositiveCount++;
                    }
                    value = selectPositiveCount;
                }
                if (sceneSelect == 2) value = GameState.gold;
                break;
        }
        // perform chosen operation
        int operation;
        // Addition, subtraction and multiplication wrap silently on int overflow.
        switch (operation = (int) commands[pc].items[1]) {
            case 0:
                GameState.variables[(int) commands[pc].items[0]] = value;
                break;
            case 1:
                GameState.variables[(int) commands[pc].items[0]] += value;
                break;
            case 2:
                GameState.variables[(int) commands[pc].items[0]] -= value;
                break;
            case 3:
                GameState.variables[(int) commands[pc].items[0]] *= value;
                break;
            case 4:
                // Division and remainder throw ArithmeticException when value is 0.
                GameState.variables[(int) commands[pc].items[0]] /= value;
                break;
            case 5:
                GameState.variables[(int) commands[pc].items[0]] %= value;
                break;
        }
        return true;
    }

    // add to or subtract from a party member stat
    private boolean addToStat() {
        // A negative index applies the change to every party member, pairing inParty[i]
        // with stages[i]. delta is a literal when isConst and otherwise a variables index. Stats
        // are neither clamped nor recalculated here.
        int extendedIdx = ((Integer) commands[pc].items[0]).intValue();
        int fieldIdx = ((Integer) commands[pc].items[1]).intValue();
        boolean isAdd = ((Boolean) commands[pc].items[2]).booleanValue();
        boolean isConst = ((Boolean) commands[pc].items[3]).booleanValue();
        int delta = ((Integer) commands[pc].items[4]).intValue();
        if (extendedIdx < 0) {
            // iterate through all characters
            for (int i = 0; i < GameState.inParty.length; i++) {
                if (GameState.inParty[i]) {
                    if (isAdd) {
                        // add to stat case
                        if (isConst) {
                            // add constant amount
                            GameState.stages[i].stats[fieldIdx] += delta;
                        } else {
                            // add persistent variable value
                            GameState.stages[i].stats[fieldIdx] += GameState.variables[delta];
                        }
                    } else {
                        // subtract from stat case
                        if (isConst) {
                            // subtract constant amount
                            GameState.stages[i].stats[fieldIdx] -= delta;
                        } else {
                            // subtract persistent variable value
                            GameState.stages[i].stats[fieldIdx] -= GameState.variables[delta];
                        }
                    }
                }
            }
        } else {
            // select one character
            if (isAdd) {
                // add to stat case
                if (isConst) {
                    // add constant amount
                    GameState.stages[extendedIdx].stats[fieldIdx] += delta;
                } else {
                    // add persistent variable value
                    GameState.stages[extendedIdx].stats[fieldIdx] += GameState.variables[delta];
                }
            } else {
                // subtract from stat case
                if (isConst) {
                    // subtract constant amount
                    GameState.stages[extendedIdx].stats[fieldIdx] -= delta;
                } else {
                    // subtract persistent variable value
                    GameState.stages[extendedIdx].stats[fieldIdx] -= GameState.variables[delta];
                }
            }
        }
        return true;
    }

    // set party flags
    private boolean setFlags() {
        // A negative index writes the flag on every unlocked member, and any other index on that
        // member only.
        int nominal = ((Integer) commands[pc].items[0]).intValue();
        if (nominal < 0) {
            // iterate through all characters
            for (int i = 0; i < GameState.inParty.length; i++)
                if (GameState.inParty[i]) {
                    int flagSlot = ((Integer) commands[pc].items[1]).intValue();
                    boolean flagState = ((Boolean) commands[pc].items[2]).booleanValue();
                    // write data to specific structure
                    GameState.stages[i].flags[flagSlot] = flagState;
                }
        } else {
            // select one character
            int flagSlot = ((Integer) commands[pc].items[1]).intValue();
            boolean flagState = ((Boolean) commands[pc].items[2]).booleanValue();
            // write data to specific structure
            GameState.stages[nominal].flags[flagSlot] = flagState;
        }
        return true;
    }

    /**
     * Changes experience only, so level and stats are not recomputed. A negative index covers
     * every unlocked member.
     */
    private boolean addToExperience() {
        int extendedIdx = ((Integer) commands[pc].items[0]).intValue();
        if (extendedIdx < 0) {
            // iterate through all characters
            for (int i = 0; i < GameState.inParty.length; i++)
                if (GameState.inParty[i]) {
                    boolean isAdd = ((Boolean) commands[pc].items[1]).booleanValue();
                    boolean isConst = ((Boolean) commands[pc].items[2]).booleanValue();
                    int delta = ((Integer) commands[pc].items[3]).intValue();
                    GameState.stages[i].experience +=
                            isAdd ?
                                    // add case subcase
                                    isConst ?
                                            // add constant amount
                                            delta
                                            :
                                            // add persistent variable value
                                            GameState.variables[delta]
                                    :
                                    // subtract case subcase
                                    isConst ?
                                            // subtract constant amount
                                            -delta
                                            :
                                            // subtract persistent variable value
                                            -GameState.variables[delta]
                    ;
                }
        } else {
            // select one character
            boolean isAdd = ((Boolean) commands[pc].items[1]).booleanValue();
            boolean isConst = ((Boolean) commands[pc].items[2]).booleanValue();
            int amount = ((Integer) commands[pc].items[3]).intValue();
            GameState.stages[extendedIdx].experience +=
                    isAdd ?
                            // add case subcase
                            isConst ?
                                    // add constant amount
                                    amount
                                    :
                                    // add persistent variable value
                                    GameState.variables[amount]
                            :
                            // subtract case subcase
                            isConst ?
                                    // subtract constant amount
                                    -amount
                                    :
                                    // subtract persistent variable value
                                    -GameState.variables[amount]
            ;
        }
        return true;
    }

    /**
     * Changes level, then rebuilds stats and experience from the role tables, where column level -
     * 1 holds a level's values: level 5 reads column 4. The result is kept at least 1, because
     * level 0 would index column -1. Stage i is paired with roles[i].
     */
    private boolean addToLevelClamped() {
        int extendedIdx = ((Integer) commands[pc].items[0]).intValue();
        if (extendedIdx < 0) {
            for (int i = 0; i < GameState.inParty.length; i++) {
                if (GameState.inParty[i]) {
                    boolean isAdd = ((Boolean) commands[pc].items[1]).booleanValue();
                    boolean isConst = ((Boolean) commands[pc].items[2]).booleanValue();
                    int delta = ((Integer) commands[pc].items[3]).intValue();
                    GameState.stages[i].level +=
                            isAdd ?
                                    isConst ?
                                            delta
                                            :
                                            GameState.variables[delta]
                                    :
                                    isConst ?
                                            -delta
                                            :
                                            -GameState.variables[delta]
                    ;
                    // The level is clamped to 1..maxLevel before the stat, experience and skill
                    // updates below.
                    if (GameState.stages[i].level > DatabaseLoader.roles[i].maxLevel) {
                        GameState.stages[i].level = DatabaseLoader.roles[i].maxLevel;
                    }
                    if (GameState.stages[i].level < 1) {
                        GameState.stages[i].level = 1;
                    }
                    for (int j = 0; j < GameState.stages[i].stats.length; j++) {
                        GameState.stages[i].stats[j] = DatabaseLoader.roles[i].statsByLevel[j][GameState.stages[i].level - 1];
                        GameState.stages[i].recalculate();
                    }
                    if (GameState.stages[i].level > 0)
                        GameState.stages[i].experience = DatabaseLoader.roles[i].expByLevel[GameState.stages[i].level - 1];
                    else
                        GameState.stages[i].experience = 0;
                    // Only a raise teaches skills. Every learnIds entry whose learnLevels value is
                    // at or below the new level is added once.
                    if (isAdd) {
                        int l = DatabaseLoader.roles[i].learnLevels.length;
                        for (int k = 0; k < l; k++) {
                            if (DatabaseLoader.roles[i].learnLevels[k] > GameState.stages[i].level) {
                                continue;
                            }
                            addUniqueInt(GameState.stages[i], DatabaseLoader.roles[i].learnIds[k]);
                        }
                    }
                }
            }
        } else {
            boolean isAdd = ((Boolean) commands[pc].items[1]).booleanValue();
            boolean isConst = ((Boolean) commands[pc].items[2]).booleanValue();
            int amount = ((Integer) commands[pc].items[3]).intValue();
            GameState.stages[extendedIdx].level +=
                    isAdd ?
                            isConst ?
                                    amount
                                    :
                                    GameState.variables[amount]
                            :
                            isConst ?
                                    -amount
                                    :
                                    -GameState.variables[amount]
            ;
            // The single-member path follows the same rules as the loop above.
            if (GameState.stages[extendedIdx].level > DatabaseLoader.roles[extendedIdx].maxLevel) {
                GameState.stages[extendedIdx].level = DatabaseLoader.roles[extendedIdx].maxLevel;
            }
            if (GameState.stages[extendedIdx].level < 1) {
                GameState.stages[extendedIdx].level = 1;
            }
            for (int i = 0; i < GameState.stages[extendedIdx].stats.length; i++) {
                GameState.stages[extendedIdx].stats[i] = DatabaseLoader.roles[extendedIdx].statsByLevel[i][GameState.stages[extendedIdx].level - 1];
                GameState.stages[extendedIdx].recalculate();
            }
            if (GameState.stages[extendedIdx].level > 0)
                GameState.stages[extendedIdx].experience = DatabaseLoader.roles[extendedIdx].expByLevel[GameState.stages[extendedIdx].level - 1];
            else
                GameState.stages[extendedIdx].experience = 0;
            if (isAdd) {
                int l = DatabaseLoader.roles[extendedIdx].learnLevels.length;
                for (int i = 0; i < l; i++) {
                    if (DatabaseLoader.roles[extendedIdx].learnLevels[i] > GameState.stages[extendedIdx].level) {
                        continue;
                    }
                    addUniqueInt(GameState.stages[extendedIdx], DatabaseLoader.roles[extendedIdx].learnIds[i]);
                }
            }
        }
        return true;
    }

    /**
     * Adds item to skills unless an equal Integer is already there, so repeated calls keep a
     * single copy.
     */
    private static void addUniqueInt(CharacterStats actor, int item) {
        boolean hasItem = false;
        for (int i = 0; i < actor.skills.size(); i++) {
            int id = (Integer) actor.skills.get(i);
            if (id == item) hasItem = true;
        }
        if (!hasItem) {
            actor.skills.add(new Integer(item));
        }
    }

    private boolean addToBonus() {
        int extendedIdx = ((Integer) commands[pc].items[0]).intValue();
        if (extendedIdx < 0) {
            // iterate through all characters
            for (int i = 0; i < GameState.inParty.length; i++)
                if (GameState.inParty[i]) {
                    int e = ((Integer) commands[pc].items[1]).intValue();
                    boolean isAdd = ((Boolean) commands[pc].items[2]).booleanValue();
                    boolean isConst = ((Boolean) commands[pc].items[3]).booleanValue();
                    int delta = ((Integer) commands[pc].items[4]).intValue();
                    // write data to specific structure
                    GameState.stages[i].bonuses[e] +=
                            isAdd ?
                                    isConst ?
                                            delta
                                            :
                                            GameState.variables[delta]
                                    :
                                    isConst ?
                                            -delta
                                            :
                                            -GameState.variables[delta]
                    ;
                }
        } else {
            int k = ((Integer) commands[pc].items[1]).intValue();
            boolean isAdd = ((Boolean) commands[pc].items[2]).booleanValue();
            boolean isConst = ((Boolean) commands[pc].items[3]).booleanValue();
            int amount = ((Integer) commands[pc].items[4]).intValue();
            // write data to specific structure
            GameState.stages[extendedIdx].bonuses[k] +=
                    isAdd ?
                            isConst ?
                                    amount
                                    :
                                    GameState.variables[amount]
                            :
                            isConst ?
                                    -amount
                                    :
                                    -GameState.variables[amount]
            ;
        }
        return true;
    }

    /**
     * items[2] true adds the id from items[1] once, and false removes the operand object from
     * skills.
     */
    private boolean toggleListEntry() {
        int partyMemberId = ((Integer) commands[pc].items[0]).intValue();
        boolean isAdd = ((Boolean) commands[pc].items[2]).booleanValue();
        int characterId = ((Integer) commands[pc].items[1]).intValue();
        boolean isPresent = false;
        if (isAdd) {
            for (int i = 0; i < GameState.stages[partyMemberId].skills.size(); i++) {
                int member = ((Integer) GameState.stages[partyMemberId].skills.get(i)).intValue();
                if (member == characterId) isPresent = true;
            }
            if (!isPresent) {
                // write data to specific structure
                GameState.stages[partyMemberId].skills.add(commands[pc].items[1]);
            }
        } else {
            // write data to specific structure
            GameState.stages[partyMemberId].skills.remove(commands[pc].items[1]);
        }
        return true;
    }

    /**
     * Only -1 selects all unlocked members. Other negative values index stages directly, unlike
     * the other party commands, which accept any negative value.
     */
    private boolean recalculateStats() {
        int extendedIdx = ((Integer) commands[pc].items[0]).intValue();
        if (extendedIdx == -1) {
            // iterate through all characters
            for (int i = 0; i < GameState.inParty.length; i++)
                if (GameState.inParty[i]) {
                    GameState.stages[i].recalculate();
                }
        } else {
            // select one character
            int k = extendedIdx;
            GameState.stages[k].recalculate();
        }
        return true;
    }

    // give an actor a command range to run on its own
    private boolean assignRoute() {
        // Gives the actor a PageData built from the absolute range items[3]..items[4]. This
        // runner does not execute those commands. pc is set to the range end, and returning true
        // lets pc++ step past it.
        PageData route = new PageData();
        int actorId = (int) commands[pc].items[0];
        boolean repeat = (boolean) commands[pc].items[1];
        boolean skippable = (boolean) commands[pc].items[2];
        int start = (int) commands[pc].items[3];
        int end;
        ObjectSlot[] code = new ObjectSlot[(end = (int) commands[pc].items[4]) - start + 1];
        for (int i = 0; i < code.length; i++)
            code[i] = commands[start + i - offset];
        route.repeat = repeat;
        route.alwaysRun = skippable;
        route.items = code;
        Actor actor = resolveTarget(actorId);
        ItemData owner = this.script;
        // remember the previous route only once
        if (actor.savedScript == null) {
            // Only the first handoff saves the previous route, so nested handoffs keep the
            // original route to return to.
            actor.savedScript = actor.script;
            actor.savedScriptPc = actor.scriptPc;
        }
        actor.script = route;
        actor.scriptPc = 0;
        actor.interrupted = true;
        actor.parent = owner;
        // Snaps to the tile that contains the pixel position: pixelX 37 with tileWidth 16 gives
        // tile 2.
        actor.setPosition(actor.pixelX / Level.tileWidth, actor.pixelY / Level.tileHeight);
        actor.waitTicks = 0;
        pc = end - offset;
        return true;
    }

    /**
     * Works in two calls, like startDialog. The first fills ResultScreen.sharedText, stores both
     * ranges and opens the result screen. The next call that reaches this command loads the range
     * chosen by GameState.choice, which must be 0 or 1. Both return false, so pc ends on
     * items[7] minus offset.
     */
    private boolean showSendPrompt() {
        if (pending) {
            int selection = GameState.choice;
            ObjectSlot[] code = new ObjectSlot[blockRanges[selection][1]
                    - blockRanges[selection][0] + 1];
            for (int i = 0; i < code.length; i++)
                code[i] = commands[blockRanges[selection][0] + i - offset];
            subRunner.loadCommands(script, code);
            subRunner.offset = blockRanges[selection][0];
            pc = resumeIndex;
            pending = false;
            return false;
        } else {
            ResultScreen.sharedText = new TextEntry();
            ResultScreen.sharedText.code = (Integer) commands[pc].items[0];
            ResultScreen.sharedText.name = commands[pc].items[1].toString();
            ResultScreen.sharedText.description = commands[pc].items[2].toString();
            ResultScreen.sharedText.hint = commands[pc].items[3].toString();
            blockRanges = new int[2][2];
            // first branch
            blockRanges[0][0] = (int) commands[pc].items[4];
            blockRanges[0][1] = (int) commands[pc].items[5];
            // second branch
            blockRanges[1][0] = (int) commands[pc].items[6];
            blockRanges[1][1] = (int) commands[pc].items[7];
            resumeIndex = (int) commands[pc].items[7] - offset;
            pending = true;
            // show the result screen
            Core.currentScene = new LoadingScreen(new ResultScreen(
                    Core.currentScene));
            return false;
        }
    }

    // set map cells from coordinate pairs
    private boolean setTiles() {
        // index of the trailing state value
        int pairs = commands[pc].items.length - 1;
        // Operands are x, y pairs followed by one status byte, so their count must be even. For
        // example, items {3, 4, 7, 8, 0} set cells (3, 4) and (7, 8). Status 0 writes 1, and any
        // other value writes 0.
        byte status = (byte) commands[pc].items[pairs];
        // Outside a GameScene the coordinates are read but nothing is written.
        for (int i = 0; i < pairs; i++) {
            int x = (int) commands[pc].items[i];
            // The ++i here makes the loop consume two values per pass. mapData is indexed row
            // first, so y comes before x.
            int y = (int) commands[pc].items[++i];
            // commit data
            if (SceneScreen.currentScene instanceof GameScene)
                ((GameScene) (SceneScreen.currentScene)).mapData[y][x] = (byte) (status == 0 ? 1 : 0);
        }
        return true;
    }
}
