/*
 * Runs one RPG level. The constructor builds the map, layers, managers and HUD buttons;
 * startRequest queues a START event that onEvent routes to start(), which restores a saved team or
 * places a new game's entities, then starts music and a recurring TICK that removes distant units.
 * onEvent also handles HUD layout on resize, drag selection, the back key and taps that move, mine
 * or fell. Entity callbacks keep graves, loot, killed uniques and the hero's 16-cell block up to
 * date, and entering a new block spawns that block's NPCs. Modal views share the layer manager's
 * user-layer-only flag, which every HUD button checks first.
 */
package com.solsadex.game;

import com.pelnonor.commons.ContextMenuListener;
import com.pelnonor.commons.Conversation;
import com.pelnonor.commons.ConversationListener;
import com.pelnonor.commons.EntityView;
import com.pelnonor.commons.ItemView;
import com.pelnonor.commons.ItemsContainer;
import com.pelnonor.commons.RpgCategory;
import com.pelnonor.commons.RpgPack;
import com.pelnonor.commons.Tutorial;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.commons.UnitsViewLoader;
import com.pelnonor.logic.ChestManager;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.ItemsAndPrices;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.MapType;
import com.pelnonor.logic.PortalsManager;
import com.pelnonor.logic.Quest;
import com.pelnonor.logic.QuestManager;
import com.pelnonor.logic.RpgFactors;
import com.pelnonor.logic.Sentence;
import com.pelnonor.logic.ShopContent;
import com.pelnonor.logic.SignManager;
import com.pelnonor.logic.Spawner;
import com.pelnonor.logic.SpawnsExecutor;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.SpecificGameLevel;
import com.pelnonor.logic.TerrainSubTypeDefinitions;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.pelnonor.logic.UnitStateDefinitions;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.event.EnemyRespawnEvent;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.RemovePlayableEvent;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.event.TextInputEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.Chest;
import com.solsadex.game.model.entities.EntityActionDefinitions;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.model.entities.Hero;
import com.solsadex.game.model.entities.Npc;
import com.solsadex.game.model.entities.QuestEntity;
import com.solsadex.game.model.entities.RpgUnit;
import com.solsadex.game.model.entities.Shop;
import com.solsadex.game.model.entities.WhiteMage;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FPS;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.model.ui.impl.MiniMap;
import com.solsadex.game.model.ui.impl.MultipleSelector;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.IsometricLayer;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the level's playable root and as the listener for entity events, UI windows, item
 * clicks, conversations, spawn commands and context menus, so the managers it creates call back
 * into this one object.
 */
public class Scenario
    extends Playable
    implements EntitiesListener,
               UIWindowListener,
               ItemsContainer,
               ConversationListener,
               Spawner,
               ContextMenuListener{

    /**
     * экземпляр менеджера сущностей
     */
    private EntityManager entityManager;
    /**
     * экземпляр менеджера слоев
     */
    private LayerManager layerManager;
    /**
     * объект, ответственный за генерацию фона
     */
    private TiledBackground tiledBackground;
    /**
     * размеры экрана
     */
    private V2d screenSize = V2d.V0;
    /**
     * объект, ответственный за логику игрового поля
     */
    private GameMap gameMap;
    /**
     * экземпляр класса, ответственного за размещение сущностей при старте всего уровня целиком
     */
    private SpecificGameLevel gameLevel;
    /**
     * экземпляр класса, ответственного за выделение нескольких сущностей
     */
    private MultipleSelector multipleSelector;
    /**
     * экземпляр класста, ответсвенного за отображение миникарты
     */
    private MiniMap miniMap;
    /**
     * экземпляр класса, ответственного за отображение кнопки изменения скорости
     */
    private Button changeSpeedButton;
    /**
     * экземпляр класса, ответственного за подсчет FPS
     */
    private FPS fps;
    /**
     * ссылка на класс, описывающий пошаговый туториал
     */
    private Tutorial tutorial;
    /**
     * флаг, указывающий что уровень завершен
     */
    private boolean finished;
    /**
     * параметры, с которыми был запущен уровень. Они могут быть разными, если уровень запущен в первый раз, или загружен из сохранения
     */
    private LevelParameters levelParameters;
    /**
     * флаг, указывающий что уровень запущен
     */
    private boolean started;
    /**
     * экземпляр класса кнопки, отображающейся в случае проигрыша. нажатие на кнопку перезапускает уровень
     */
    private Button endGameButton;
    /**
     * затемняющий фон
     */
    private Icon shadow;
    /**
     * рамка
     */
    private Icon border;
    /**
     * карта мира
     */
    private Button worldMap;
    /**
     * иконка, выделяющая всех юнитов рядом с героем
     */
    private Button selectAllButton;
    /**
     * иконка открытия рюкзака
     */
    private Button backpackButton;
    /**
     * иконка открытия диалога сохранения
     */
    private Button saveButton;
    /**
     * иконка открытия журнала квестов
     */
    private Button questButton;
    /**
     * иконка открытия "пояса с магией"
     */
    private Button toolboxButton;
    /**
     * расширенная версия рюкзака для хранения вещей
     */
    private RpgBackpack backpack;
    /**
     * вещи, выпавшие из убитых врагов
     */
    private RpgGravepack gravepack;
    /**
     * ссылка на игрового персонажа (без нее нельзя)
     */
    private Hero hero;
    /**
     * ссылка на мага из отряда
     */
    private Entity mage;
    /**
     * флаг, указывающий, что начата новая игра. нужно для получния снаряжения и инициализации сущностей на карте
     */
    private boolean newGame;
    /**
     * экземпляр класса, создающий предметы по их идентификатору
     */
    private ItemManager itemManager;
    /**
     * список идентифкаторов выполненых квестов
     */
    private ArrayList<Integer> finishedQuests = new ArrayList<Integer>();
    /**
     * список уникальных предметов, которые уже выпадали
     */
    private ArrayList<Integer> uniqueItems = new ArrayList<Integer>();
    /**
     * открытые сундуки
     */
    private ArrayList<String> openedChests = new ArrayList<String>();
    /**
     * список убитых уникальных монстров
     */
    private ArrayList<Integer> uniqueEntities = new ArrayList<Integer>();
    /**
     * журнал активных квестов
     */
    private HashMap<Integer, String> questLog = new HashMap<Integer, String>();
    /**
     * позиция героя в крупных ячейках (по 16 клеток)
     */
    private V2d bigPosition = new V2d();
    /**
     * экземпляр класса отображения разговора
     */
    private Conversation conversation;
    /**
     * открытый магазин
     */
    private RpgShop openedShop;
    /**
     * экземпляр класса управления сундуками
     */
    private ChestManager chestManager;
    /**
     * кнопки магического пояса по идентификатору предмета
     */
    private HashMap<Integer, ItemView> toolboxButtons = new HashMap<Integer, ItemView>();
    /**
     * кнопки сохранения игры в окне сохранения
     */
    private TextButton[] saveSlotButton = new TextButton[3];
    /**
     * кнопка закрытия окна сохранения
     */
    private Button closeButton;
    /**
     * текстовая метка, напоминающая что это именно сохранение
     */
    private TextLabel saveLabel;
    /**
     * флаг, что диалог сохранения открыт при выходе из уровня
     */
    private boolean closing;
    /**
     * экземпляр класса управления магии
     */
    private SpellManager spellManager;
    /**
     * список монстров, которые уже встречались герою
     */
    private HashSet<Integer> knowEntities = null;
    /**
     * кнопка приблежения карты
     */
    private Button zoomIn;
    /**
     * кнопка отдаления карты
     */
    private Button zoomOut;
    /**
     * флаг, указывающий, что реклама загрузилась
     */
    private boolean fullScreenAddLoaded;
    /**
     * иконка, обозначающая, что реклама загружается и нужно подождать, чтобы продолжить игру
     */
    private Playable waitIcon;
    /**
     * Side of the square world map in pixels, set by showWorldMap to the smaller screen dimension.
     * getMapPosition scales by it, so before the first showWorldMap every cell is 0 pixels wide;
     * the constructor's call only uses the null check.
     */
    private int mapSize;
    /**
     * класс, ответственный за отображение табличек на уровне
     */
    private SignManager signManager;
    /**
     * класс, ответственный за перемещение между уровнями посредством телепорта
     */
    private PortalsManager portalsManager;
    /**
     * Created lazily by openCrafting and reused on later calls; the back key closes it and sets it
     * to null so the next openCrafting builds a new one.
     */
    private RpgCraftWindow craftWindow;
    /**
     * Resolves quest ids to Quest objects for getQuestLog, and is built on the same entity manager
     * the scenario uses.
     */
    private QuestManager questManager;
    /**
     * Built with this level's name and this object as its Spawner, so the spawn commands it runs
     * come back into spawn(); release() releases it.
     */
    private SpawnsExecutor spawnsExecutor;
    /**
     * Orders playables by sprite Y from largest to smallest: compare(lhs at Y 40, rhs at Y 10)
     * gives 10 - 40 = -30, so the Y 40 sprite sorts first. onEntityPositionChanged re-sorts the
     * units layer with it on every move.
     */
    private Comparator<Playable> playablesComparator = new Comparator<Playable>() {
        @Override
        public int compare(Playable lhs, Playable rhs) {
            return rhs.getSpriteModel().getPosition().getY() - lhs.getSpriteModel().getPosition().getY();
        }
    };
    /**
     * Locale resolved once from the stored language setting; passed to the sign and quest managers
     * and used for quest log text in getQuestLog.
     */
    private Locale currentLang;

    /**
     * Builds the map, layers, managers and HUD but places no entities; that waits for startRequest
     * and the START event it queues.
     */
    public Scenario(GameContext gameContext, TiledBackground tiledBackground, SpecificGameLevel gameLevel, LevelParameters levelParameters) {
        super(gameContext);
        // LogicGS is initialized with the files manager before its getLocale is used on the next
        // line.
        LogicGS.init(ctx.getFilesManager());
        currentLang = LogicGS.getLocale(ctx.getFilesManager().readSetting("language", ""));

        RpgFactors.init();

        // Ads start visible; the world map, opened windows and a hero in block row 0 hide them
        // again.
        ctx.getGameListener().setAdvertVisible(true);
        this.tiledBackground = tiledBackground;
        TerrainTypeDefinitions.updateTiledBackground(tiledBackground);
        // The game map wraps the same tiled background that the terrain definitions were just
        // applied to.
        gameMap = new GameMap(tiledBackground, ctx, 50, true);
        layerManager = new LayerManager(ctx);
        playables.add(layerManager);
        this.levelParameters = levelParameters;
        // Every HUD button starts at V2d.V0; its real position and size are assigned on each
        // SCREEN_RESIZED event in onEvent.
        backpackButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, Category.BACKPACK), V2d.V0, false);
        selectAllButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, Category.SELECT_ALL), V2d.V0, false);
        saveButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, Category.SAVE), V2d.V0, false);
        questButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, Category.QUEST), V2d.V0, false);
        toolboxButton = new Button(ctx, new TextureInfo(SpecificPack.MAIN_BUTTONS, Category.TOOLBOX), V2d.V0, false);
        zoomIn = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.ZOOM_IN), V2d.V0, false);
        zoomOut = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.ZOOM_OUT), V2d.V0, false);

        // The raw language setting goes to the item manager, while currentLang keeps the resolved
        // Locale for the other managers.
        String lang = ctx.getFilesManager().readSetting("language", "");
        itemManager = new ItemManager(ctx.getFilesManager(), lang);
        chestManager = new ChestManager(ctx, gameLevel.getLevelName());

        backpack = new RpgBackpack(ctx, itemManager, this, this);

        // The gravepack is bound to the backpack created just before it, so loot moves between the
        // two.
        gravepack = new RpgGravepack(ctx, itemManager, backpack);
        spellManager = new SpellManager(itemManager);
        signManager = new SignManager(gameContext, gameLevel.getLevelName(), getLang());
        portalsManager = new PortalsManager(ctx);
        // The entity manager starts with an empty list; entities are created later by onNewGame,
        // createEntity and spawn.
        entityManager = new EntityManager(ctx, new ArrayList<>(), null);
        questManager = new QuestManager(entityManager, ctx.getFilesManager(), getLang());

        // The loader is constructed for its work on the entity table and the instance itself is
        // not kept.
        new UnitsViewLoader(ctx, entityManager.getEntitiesWithIds());

        this.gameLevel = gameLevel;
        changeSpeedButton = new Button(ctx, new TextureInfo(SpecificPack.UI_CONTROLLS2, Category.DOUBLE_SPEED), V2d.V0, false);

        //уровни без позиции на карте мира (X >= 100) не показывают ее по нажатию на миникарту
        boolean showMap = getMapPosition(gameLevel.getLevelName())!=null;
        // showMap is false when getMapPosition returns null, which only happens for level names
        // whose first number is 100 or more.
        miniMap = new MiniMap(ctx, gameMap, gameLevel.getLevelName(), showMap);
        // The HUD starts in modal mode, so every button click returns false until start() clears
        // the flag.
        layerManager.setShowOnlyUserLayer(true);
        // Must run before any createEntity call, since createEntity reads and updates
        // knowEntities.
        loadKnownEntities();

        // When LogicGS.isAlphaOrOmega() is true, none of these controls are added to the user
        // layer.
        if (!LogicGS.isAlphaOrOmega()) {
            layerManager.getUserLayer().addPlayable(miniMap);
            layerManager.getUserLayer().addPlayable(changeSpeedButton);
            layerManager.getUserLayer().addPlayable(selectAllButton);
            layerManager.getUserLayer().addPlayable(backpackButton);
            layerManager.getUserLayer().addPlayable(saveButton);
            layerManager.getUserLayer().addPlayable(toolboxButton);
            layerManager.getUserLayer().addPlayable(zoomIn);
            layerManager.getUserLayer().addPlayable(zoomOut);
        }
        if (GS.DEBUG) {
            fps = new FPS(ctx, V2d.V0);
            layerManager.getUserLayer().addPlayable(fps);
        }
        // The game map, the minimap and this scenario all receive the entity manager's create,
        // remove, move and action callbacks.
        entityManager.addEntitiesListener(gameMap);
        entityManager.addEntitiesListener(miniMap);
        entityManager.addEntitiesListener(this);

        spawnsExecutor = new SpawnsExecutor(ctx, gameLevel.getLevelName(), this);

        changeSpeedButton.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                // Each HUD listener returns false while a modal view holds the user-layer-only
                // flag, so the click is reported unhandled.
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                // Toggles between speed 1 and GAME_SPEED2; any speed other than 1, including one
                // restored from a save, goes back to 1.
                if(ctx.getTaskExecutor().getSpeed()==1) {
                    ctx.getTaskExecutor().setSpeed(SpecificGS.GAME_SPEED2);
                    ctx.getNotificationsManager().showNotification("DOUBLE_SPEED", GS.NOTIFICATION_LONG_TIME);
                } else {
                    ctx.getTaskExecutor().setSpeed(1);
                }
                setSpeedIcon();
                return true;
            }
        });
        backpackButton.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                // The toolbox is closed first so its item icons are not left over the backpack
                // window.
                closeToolbox();
                backpack.show(Scenario.this, screenSize, tutorial, gravepack);
                return true;
            }
        });
        selectAllButton.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                selectAllMyEntities();
                return true;
            }
        });
        miniMap.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                showWorldMap();
                return true;
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                showSaveDialog();
                return true;
            }
        });
        questButton.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                // One sentence per quest log entry, in the HashMap's iteration order rather than
                // by quest id.
                ArrayList<Sentence> sentences = new ArrayList<Sentence>();
                for (String l: questLog.values())
                    sentences.add(new Sentence(false, l));
                // A new conversation is opened only when no other one is active; otherwise the
                // click is consumed with no effect.
                if(!isTalking()) {
                    conversation = new Conversation(ctx, sentences, Scenario.this);
                    // With a single entry the OK button is removed and the layout redone; with
                    // several it gets the NEXT texture for paging.
                    if(sentences.size()==1) {
                        ctx.getLayerManager().getUserLayer().remove(conversation.getButtonOk());
                        conversation.screenResized(screenSize);
                    } else {
                        conversation.getButtonOk().setTextureInfo(new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.NEXT));
                    }

                }
                return true;
            }
        });
        toolboxButton.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                showToolbox();
                return true;
            }
        });
        zoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                return false;
                // Zoom in and zoom out pass -50 and +50 to the game listener.
                ctx.getGameListener().zoom(-50);
                return true;
            }
        });
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                if(layerManager.isShowOnlyUserLayer())
                    return false;

                // Zooming out is allowed only while the longer screen side is at most 1920: a
                // 1920x1080 screen may zoom out, 2000x1080 may not. A square screen passes neither
                // test, so it never zooms out.
                if(tiledBackground != null){
                    V2d screenSize = tiledBackground.getScreenSize();
                    if ((screenSize.getX() > screenSize.getY() && tiledBackground.getScreenSize().getX() <=1920)
                            || (screenSize.getX() < screenSize.getY() && tiledBackground.getScreenSize().getY() <=1920)) {
                        ctx.getGameListener().zoom(50);
                    }
                }

                return true;
            }
        });
    }

    /**
     * True only while a conversation exists and is not closed; onConversationEnd sets it back to
     * null.
     */
    public boolean isTalking() {
        return !(conversation==null || conversation.isClosed());
    }
    /**
     * Enters modal mode and shows the world map as a square of the smaller screen side, e.g. 720
     * pixels on a 1280x720 screen. It sits on a shadow sized to the screen plus 4 in each axis,
     * and tapping the map calls hideWorldMap.
     */
    protected void showWorldMap() {
        layerManager.setShowOnlyUserLayer(true);
        V2d center = V2d.div(screenSize, 2);
        int h = screenSize.getY();
        int w = screenSize.getX();
        if(w<h)
            mapSize = w;
        else
            mapSize = h;
        worldMap = new Button(ctx, new TextureInfo(SpecificPack.WORLDMAP, 0), center, false);
        shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.SHADOW), center, V2d.add(screenSize, 4), false);
        layerManager.getUserLayer().addPlayable(shadow);
        layerManager.getUserLayer().addPlayable(worldMap);
        worldMap.getSpriteModel().setRequestedSize(new V2d(mapSize, mapSize));
        String mapName = gameLevel.getLevelName();
        V2d pos = getMapPosition(mapName);
        if(pos!=null) {
            // The frame marking the current level is sized to one seventh of the map and added as
            // a child of the map button, not to the user layer.
            Icon border = new Icon(ctx, new TextureInfo(SpecificPack.MAP_BORDER, 1), V2d.V0, false);
            border.getSpriteModel().setRequestedSize(new V2d((int)(mapSize/7.0)));
            border.setPosition(pos);
            worldMap.add(border);
        }
        ctx.getGameListener().setAdvertVisible(false);
        worldMap.setOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick() {
                hideWorldMap();
                return true;
            }
        });
    }

    /**
     * Parses the first two dot-separated numbers of the level name as a world map cell; a first
     * number of 100 or more means no position. With cell = (int)(mapSize / 7.0), the result is
     * (-cell + X*cell, Y*cell): for mapSize 700 and level "3.2" that is (-100 + 300, 200) = (200,
     * 200). A name without a dot or with non-numeric parts throws.
     */
    private V2d getMapPosition(String mapName) {
        String[] l = mapName.split("\\.");
        V2d pos = new V2d(Integer.valueOf(l[0]), Integer.valueOf(l[1]));
        if(pos.getX()>=100)
            return null;
        V2d position = new V2d((int)(-mapSize/7.0), 0);
        // Instance add changes position itself, which is why position is returned afterwards.
        position.add(pos.getX()*(int)(mapSize/7.0), pos.getY()*(int)(mapSize/7.0));
        return position;
    }

    /**
     * Builds the modal save dialog on a shadow: a title at 3.5 icons above center, three slot
     * buttons at +2, +1 and 0 icons, and a cancel button at -1 icon. The title text depends on
     * closing, which the back key sets.
     */
    protected void showSaveDialog() {
        closeToolbox();
        layerManager.setShowOnlyUserLayer(true);
        V2d center = V2d.div(screenSize, 2);
        int iconSize = UIHelper.getIconSize().getX();

        shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.SHADOW), center, V2d.add(screenSize, 4), false);
        layerManager.getUserLayer().addPlayable(shadow);

        // closing selects the exit wording; SaveClickListener then ends the level after saving
        // instead of just closing the dialog.
        String txt = ctx.getNotificationsManager().getString(closing ? "SAVE_GAME_ON_EXIT" :"SAVE_GAME");
        TextInfo ti = new TextInfo(txt, iconSize/2, FontType.WHITE.color,
                null, TextAlign.CENTER);
        saveLabel = new TextLabel(ctx, ti, new V2d(center.getX(), (int)(center.getY()+iconSize*3.5)));
        for(int i=0;i<3;i++) {
            String label = ctx.getNotificationsManager().getString("Slot")+" "+String.valueOf(i+1);
            saveSlotButton[i] = new TextButton(ctx, new TextureInfo(SpecificPack.SAVE_SLOTS, 0),
                    new TextInfo(label, iconSize/2, FontType.BLACK.color));
            saveSlotButton[i].setPosition(V2d.add(center, new V2d(0, iconSize*2-iconSize*i)));
            saveSlotButton[i].getSpriteModel().setRequestedSize(new V2d(iconSize*4, iconSize));
            layerManager.getUserLayer().addPlayable(saveSlotButton[i]);
        }
        closeButton = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CANCEL),
                V2d.add(center, new V2d(0, -iconSize)), false);
        closeButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
        layerManager.getUserLayer().addPlayable(saveLabel);
        layerManager.getUserLayer().addPlayable(closeButton);
        closeButton.setOnClickListener(new SaveClickListener(null));
        // Slots 2 and 3 pass "2" and "3" as the save suffix; the cancel button passes null, which
        // makes SaveClickListener skip saving.
        saveSlotButton[0].setOnClickListener(new SaveClickListener(""));
        saveSlotButton[1].setOnClickListener(new SaveClickListener("2"));
        saveSlotButton[2].setOnClickListener(new SaveClickListener("3"));
    }

    /**
     * Toggles the toolbox: with no icons shown it builds one icon per potion or spell id in the
     * backpack; otherwise it closes it. The mage found here is also what itemClicked uses to cast
     * spells.
     */
    private void showToolbox() {
        if(toolboxButtons.isEmpty()) {
            V2d pos = toolboxButton.getSpriteModel().getPosition();
            int xPos = 0, yPos=0;
            int count = 0;
            // Takes the first team unit whose subtype includes MAGE; spells are later cast through
            // it as a WhiteMage.
            for (Entity entity: entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
                if(entity.getEntitySubType().contains(EntitySubTypeDefinitions.MAGE)) {
                    mage = entity;
                    break;
                }
            }
            ArrayList<Integer> items = backpack.getItems();
            for(int i=0;i<items.size();i++) {
                Item item = itemManager.createItemById(items.get(i));
                if ((item.getType()==ItemType.POTION || item.getType()==ItemType.SPELL)) {
                    // A repeated id adds to the existing icon's price, used here as a count: a
                    // price of 0 becomes 2 on the second copy and each further copy adds 1, so
                    // three copies of one potion show 3.
                    if(toolboxButtons.containsKey(item.getId())) {
                        ItemView itemView = toolboxButtons.get(item.getId());
                        if(itemView.getPrice()==0)
                            itemView.setPrice(2);
                        else
                            itemView.setPrice(itemView.getPrice()+1);
                    } else {
                        V2d iconSize = UIHelper.getIconSize();
                        int iconDistance = iconSize.getX();
                        // Icons run leftward from the toolbox button, four per row. Icons 1 to 4
                        // land at x = -d, -2d, -3d, -4d; the fifth trips count > 3, so it starts a
                        // new row at (-d, -d) and count restarts at 1.
                        xPos -= iconDistance;
                        if(count>3) {
                            yPos -= iconDistance;
                            xPos = -iconDistance;
                            count = 0;
                        }
                        count++;
                        ItemView itemIcon = new ItemView(ctx, item);
                        itemIcon.setItemContainer(this);
                        itemIcon.setPosition(V2d.add(pos, new V2d(xPos, yPos)));
                        itemIcon.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
                        toolboxButtons.put(item.getId(), itemIcon);

                        ctx.getLayerManager().getUserLayer().addPlayable(itemIcon);

                        // A spell icon gets a small ready marker only when the mage has enough
                        // mana for that spell id.
                        if(item.getType()==ItemType.SPELL && mage!=null) { //отмечаем заклинания, на которые магу хватает маны
                            if(((WhiteMage)mage).isManaEnough(spellManager, item.getId())) {
                                Icon spellReadyIcon = new Icon(ctx, new TextureInfo(SpecificPack.UI_ICONS, RpgCategory.SPELL_READY), UIHelper.getScaledIconSize(0.3), false);
                                itemIcon.getContainedPlayables().add(spellReadyIcon);
                                spellReadyIcon.getSpriteModel().setRequestedSize(UIHelper.getScaledIconSize(0.3));
                            }
                        }
                    }
                }
            }
            // When the backpack has no potion or spell, the map stays empty, so the next click
            // tries to build the toolbox again.
            if(toolboxButtons.isEmpty()) {
                ctx.getNotificationsManager().showNotification("NO_MAGIC_ITEMS", GS.NOTIFICATION_LONG_TIME);
            }

        } else {
            closeToolbox();
        }
    }

    /**
     * Leaves modal mode and removes each widget that showSaveDialog added. It does not reset
     * closing; the back key sets that itself.
     */
    public void closeSaveDialog() {
        layerManager.setShowOnlyUserLayer(false);
        layerManager.getUserLayer().remove(saveLabel);
        for(int i=0;i<3;i++) {
            layerManager.getUserLayer().remove(saveSlotButton[i]);
        }
        layerManager.getUserLayer().remove(closeButton);
        layerManager.getUserLayer().remove(shadow);
    }
    /**
     * Goes through the private setAdvertVisible, which keeps ads hidden while the hero is in block
     * row 0.
     */
    private void hideWorldMap() {
        layerManager.getUserLayer().remove(shadow);
        layerManager.getUserLayer().remove(worldMap);
        layerManager.getUserLayer().remove(border);
        layerManager.setShowOnlyUserLayer(false);
        setAdvertVisible(true);
    }

    /**
     * Removes every toolbox icon from the user layer, then empties the map; an empty map is what
     * showToolbox and MANA_REGENERATE read as the closed toolbox.
     */
    private void closeToolbox() {
        Iterator<Map.Entry<Integer, ItemView>> it = toolboxButtons.entrySet().iterator();
        while (it.hasNext()) {
            ctx.getLayerManager().getUserLayer().remove(it.next().getValue());
        }
        toolboxButtons.clear();
    }

    /**
     * метод выделяет всех героев рядом с игровым персонажем
     */
    public void selectAllMyEntities() {

        // Collects team units within distance 20 of the hero, including the hero at distance 0;
        // hero must already be set.
        ArrayList<Entity> entities = new ArrayList<Entity>();
        for (Entity entity: entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
            if(Calculator.calcDistance(hero, entity)<20)
                entities.add(entity);
        }
        ctx.getEntityManager().onEntitySelected(entities);
    }

    /**
     * метод ставит в очередь событие запуска уровня
     */
    public void startRequest(boolean newGame) {
        // Stores the flag that start() reads, then queues START with no delay so start() runs from
        // the task executor.
        this.newGame = newGame;
        ctx.getTaskExecutor().addTask(this, Event.startEvent, 0);
    }

    /**
     * Runs on START or DIALOG_CLOSED. A loaded game adjusts quest state, finds the hero, applies
     * pending purchases and shows the world; a new game places entities through onNewGame, then
     * calls itself once more as a loaded game. Music and the TICK chain start only on the first
     * run.
     */
    private void start() {
        ctx.getGameListener().putCustomDataForBugReport("game_level", gameLevel.getLevelName());
        if(!newGame) {
            // Finished quests 40, 53 and 55 drop quest logs 37, 52 and 54, and quests 38 and 74
            // are taken off the finished list.
            if(finishedQuests.contains(40))
                removeQuestLog(37);
            if(finishedQuests.contains(38))
                finishedQuests.remove(new Integer(38));
            if(finishedQuests.contains(74))
                finishedQuests.remove(new Integer(74));
            if(finishedQuests.contains(53))
                removeQuestLog(52);
            if(finishedQuests.contains(55))
                removeQuestLog(54);

            for (Entity entity: ctx.getEntityManager().getAllEntities()) {
                // Every entity is started and cast to PlayableEntity; the one reporting
                // needToSurvive becomes the hero, and with several such entities the last one
                // wins.
                if(((PlayableEntity)entity).needToSurvive()) {
                    hero = (Hero)entity;
                    hero.setScenario(this);
                }
                entity.start();
            }

            updateAllQuestReady();
            backpack.updateCapacity(gravepack);
            // Without a hero the level ends at once and the rest of start(), including music and
            // the TICK chain, is skipped.
            if(hero==null) {
                ctx.getGameController().levelFinished();
                return;
            }
            refreshSelectAllButton();
            // The background follows the hero, and ads are hidden right away if the hero starts in
            // block row 0.
            tiledBackground.setMovablePlayable(hero);
            if(isHeroOnBottom())
                ctx.getGameListener().setAdvertVisible(false);

            layerManager.setShowOnlyUserLayer(false);
            selectAllMyEntities();

            // Pending purchases are stored as colon-separated tokens. "extra_level" raises each
            // team unit one level, "extra_10_level" ten levels, "extra_gold" adds 100000 gold, and
            // any other token is an item id with an optional "item_" prefix, e.g. "item_42" adds
            // item 42.
            String boughtItems = ctx.getFilesManager().readSetting("consumed_inapp_items", "");
            if(!boughtItems.equals("")) {
                L.d(this, " bought items "+boughtItems);
                String[] items = boughtItems.split(":");

                for (int i = 0; i < items.length; i++) {
                    String itemStr = items[i];
                    if (itemStr.equals("extra_level")) {
                        ArrayList<Entity> team = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
                        for (int j = 0; j < team.size(); j++) {
                            ExUnit unit = (ExUnit)team.get(j);
                            // A unit whose JOINED factor is 2 is never raised; a unit without
                            // JOINED, or with another value, is.
                            if(!unit.hasFactor(SpecificFactors.JOINED) || unit.getFactor(SpecificFactors.JOINED)!=2) //юнитов с JOINED == 2 не повышаем
                                unit.upgradeLevel();
                        }
                    } else if (itemStr.equals("extra_10_level")) {
                        ArrayList<Entity> team = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
                        for (int j = 0; j < team.size(); j++) {
                            ExUnit unit = (ExUnit)team.get(j);
                            for(int z=0;z<10;z++)
                                if(!unit.hasFactor(SpecificFactors.JOINED) || unit.getFactor(SpecificFactors.JOINED)!=2) //юнитов с JOINED == 2 не повышаем
                                    unit.upgradeLevel();
                        }
                    } else if(itemStr.equals("extra_gold")) {
                        backpack.changeGold(100000);
                    } else {
                        try {
                            if(itemStr.startsWith("item_"))
                                itemStr = itemStr.replace("item_", "");
                            int itemId = Integer.parseInt(itemStr);
                            backpack.addItem(itemId);
                        } catch (NumberFormatException nfe) {
                            // A token that is not a number returns from start() at once, before
                            // the setting is cleared and before the music and TICK setup below.
                            return;
                        }
                    }
                }
                // Cleared after applying so the same purchases are not granted on the next start.
                ctx.getFilesManager().saveSetting("consumed_inapp_items", "");
            }
        } else {
            onNewGame();
        }

        List<String> soundtrack = null;
        // The playlist is picked by the background's map type: snowland and dungeon have their
        // own, and every other type shares the default one.
        switch (MapType.getMapType(tiledBackground)) {
            case SNOWLAND:
                soundtrack = Arrays.asList("soundtrack_dreamweaver", "soundtrack_moth", "soundtrack_pandorum");
                break;
            case DUNGEON:
                soundtrack = Arrays.asList("soundtrack_dark_corridors", "soundtrack_descent",
                        "soundtrack_pandorum", "soundtrack_whispers");
                break;
            default:
                soundtrack = Arrays.asList("soundtrack_noctilucent", "soundtrack_ume", "soundtrack_wave_function");
                break;
        }
        // started keeps the second run after a new game, and any DIALOG_CLOSED run, from shuffling
        // the music again or adding a second TICK chain.
        if(!started) {
            Collections.shuffle(soundtrack);
            ctx.getEffectsManager().playMusic(soundtrack);
            ctx.getTaskExecutor().addTask(this, Event.TickEvent, SpecificGS.REMOVED_UNUSED_ENTITIES_DELAY);
            setSpeedIcon();
        }
        started = true;
        // For a new game, newGame is cleared before the recursive call, so the second pass takes
        // the loaded-game branch, finds the hero among the placed entities and clears modal mode.
        if(!newGame) {
            if(tutorial!=null)
                tutorial.start();
        } else {
            newGame = false;
            start();
        }

    }

    /**
     * размещаем сущности на игровом поле при старте новой игры
     */
    private void onNewGame() {
        // Creates every level entity except ids 421 and 451, without starting them; start() starts
        // them on its second pass.
        ArrayList<EntityVO> entities = gameLevel.getEntities();

        for(int i=0;i<entities.size();i++) {
            EntityVO entity = entities.get(i);
            if(entity.getEntityId()!=421 && entity.getEntityId()!=451)
                entityManager.createEntity(entity.getEntityId(), entity.getPosition(), false);
        }
        // Default team position is the map center, computed as (height / 2, width / 2) in tiles.
        V2d position = new V2d(gameMap.getHeightInTiles()/2, gameMap.getWidthInTiles()/2);
        L.d(this, "start pos="+position.toString());

        if(levelParameters instanceof SpecificLevelParameters) {
            SpecificLevelParameters parameters = (SpecificLevelParameters)levelParameters;
            position = parameters.getPosition();
            // Integer.MAX_VALUE in a coordinate means 5 tiles before the far edge: on a map 200
            // tiles wide, x becomes 195.
            if(position.getX()==Integer.MAX_VALUE)
                position.setX(gameMap.getWidthInTiles()-5);
            if(position.getY()==Integer.MAX_VALUE)
                position.setY(gameMap.getHeightInTiles()-5);
            openedChests = parameters.getOpenedChests();
            questLog = parameters.getQuestLog();
            // The quest button is shown only when the restored log has entries.
            if(!questLog.isEmpty())
                layerManager.getUserLayer().addPlayable(questButton);

            ArrayList<Integer> dropped = parameters.getDroppedItems();
            if(dropped!=null) {
                for(int i=0;i<dropped.size();i++)
                    gravepack.addItem(dropped.get(i));
            }

            HashMap<Integer, ArrayList<Integer>> items = parameters.getItems();
            ArrayList<Integer> teamIds = parameters.getTeamIds();
            for(int i=0;i<teamIds.size();i++) {

                // Each team member gets its own copy of the position and its saved factors; items
                // must hold an equipment list for every team id.
                Entity entity = entityManager.createEntity(teamIds.get(i), new V2d(position), parameters.getFactors().get(teamIds.get(i)), false);
                ExUnit unit = (ExUnit)entity;
                ArrayList<Integer> unitItems = items.get(unit.getId());
                for (int j=0;j<unitItems.size();j++) {
                    int itemId = unitItems.get(j);
                    Item item = getItemManager().createItemById(itemId);
                    unit.setItem(item);
                }
            }

            ArrayList<Integer> backpackItems = parameters.getBackpackItems();
            for(int j=0;j<backpackItems.size();j++) {
                backpack.addItem(backpackItems.get(j));
            }
            backpack.changeGold(parameters.getGold());
            setFinishedQuests(parameters.getFinishedQuests());
            setUniqueItems(parameters.getUniqueItems());
            setUniqueEntities(parameters.getUniqueEntities());
            // The saved game speed is applied and the speed button redrawn to match it.
            ctx.getTaskExecutor().setSpeed(parameters.getSpeed());
            setSpeedIcon();

        } else {
            // A fresh game with no level parameters creates unit 13 with item 3 and SPEED 10, and
            // starts a tutorial.
            ExUnit unit = (ExUnit)entityManager.createEntity(13, new V2d(position), false);
            Item item = itemManager.createItemById(3);
            unit.setItem(item);
            unit.setFactor(SpecificFactors.SPEED, 10);

            tutorial = new Tutorial(ctx);
        }
    }

    /**
     * True when the hero's tile Y divided by 16 is 0, e.g. y = 15 is block row 0 and y = 16 is row
     * 1; false with no hero.
     */
    private boolean isHeroOnBottom() {
        if(hero!=null) {
            V2d testPosition = new V2d(hero.getPosition());
            testPosition.div(16);
            if(testPosition.getY()==0)
                return true;
        }
        return false;
    }

    /**
     * The icon shows the speed a click switches to: at speed 1 it shows DOUBLE_SPEED, at any other
     * speed NORMAL_SPEED.
     */
    private void setSpeedIcon() {
        changeSpeedButton.setTextureInfo(new TextureInfo(SpecificPack.UI_CONTROLLS2,
                ctx.getTaskExecutor().getSpeed()==1 ? Category.DOUBLE_SPEED : Category.NORMAL_SPEED));
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here and in gravepack
     * drops.
     */
    void setUniqueItems(ArrayList<Integer> uniqueItems) {
        this.uniqueItems = uniqueItems;
    }

    /**
     * Central dispatcher for input, timers and layout. Most branches return true; the back key's
     * non-popup branches and any unlisted event fall through to layerManager.onEvent at the end.
     */
    @Override
    public boolean onEvent(Event event) {
        // Fires GS.DEATH_TIME after onEntityRemoved moved a corpse to the graves layer, and
        // removes it there.
        if(event.getEventType()==Event.REMOVE_PLAYABLE) {
            ctx.getLayerManager().getGravesLayer().remove(((RemovePlayableEvent)event).getPlayable());
            return true;
        }
        // After the level is finished, any tap ends it; when not finished this falls through to
        // the SINGLE_CLICK branch further down.
        if(event.getEventType()==Event.SINGLE_CLICK) {
            if(finished) {
                ctx.getGameController().levelFinished();
                return true;
            }
        }
        if(event.getEventType()==Event.SCREEN_RESIZED) {
            // The minimap-only variant updates just the minimap and background size and skips the
            // whole HUD layout.
            if(((ScreenResizeEvent)event).isMiniMapOnly()) {
                miniMap.setScreenSize(((ScreenResizeEvent)event).getSize());
                miniMap.setOffset(tiledBackground.getOffset());
                tiledBackground.setScreenSize(((ScreenResizeEvent)event).getSize());
                return true;
            }
            screenSize = ((ScreenResizeEvent)event).getSize();
            ctx.getLayerManager().setScreenSize(screenSize);

            // UIHelper must be initialized with the new size before any icon size below is read.
            // With a 100-pixel icon, the margin is 60 and the spacing between buttons 106.
            UIHelper.init(ctx.getFilesManager(), screenSize);
            V2d iconSize = UIHelper.getIconSize();
            int iconMargin = (int)(iconSize.getX()*0.6);
            int iconDistance = (int)(iconSize.getX()+iconSize.getX()*0.06);

            if(conversation!=null)
                conversation.screenResized(screenSize);
            // An open backpack is closed and reopened so it is laid out for the new size.
            if(backpack.isVisible()) {
                backpack.close(gravepack);
                backpack.show(this, screenSize, tutorial, gravepack);
            }

            gravepack.setSreenSize(screenSize);
            // The minimap is a square 1.5 icons wide in the corner: with a 100-pixel icon it is
            // 150 wide, centered at (75, height - 75).
            int miniMapWidth = (int)(UIHelper.getIconSize().getX() * 1.5);
            miniMap.setSize(new V2d(miniMapWidth));
            miniMap.setScreenSize(screenSize);
            miniMap.setOffset(tiledBackground.getOffset());
            miniMap.setPosition(new V2d(miniMap.getSize().getX()/2, screenSize.getY()-miniMap.getSize().getX()/2));

            gravepack.setPosition(new V2d(miniMapWidth, 0));


            if(GS.DEBUG) {
                fps.setPosition(new V2d(20, 100));
            }
            // An open world map is rebuilt so mapSize and its frame match the new screen.
            if(layerManager.getUserLayer().getContainedPlayables().contains(worldMap)) {
                hideWorldMap();
                showWorldMap();
            }
            setSpeedIcon();


            zoomIn.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
            zoomOut.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
            backpackButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
            selectAllButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
            saveButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
            toolboxButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
            questButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());
            changeSpeedButton.getSpriteModel().setRequestedSize(UIHelper.getIconSize());

            // Zoom buttons stack above the minimap at the left edge, zoom in nearest to it.
            zoomIn.setPosition(new V2d((int)(iconMargin*0.75), screenSize.getY()-miniMap.getSize().getY() - iconMargin));
            zoomOut.setPosition(new V2d((int)(iconMargin*0.75), screenSize.getY()-miniMap.getSize().getY() - iconDistance - iconMargin));

            // The right column, with a 100-pixel icon on 1920x1080, puts backpack at (1860, 1020),
            // toolbox at y 914, save 808, quest 702 and select-all 596. The speed button sits left
            // of the backpack at (1754, 1020).
            backpackButton.setPosition(new V2d(screenSize.getX()-iconMargin, screenSize.getY()-iconMargin));
            selectAllButton.setPosition(new V2d(screenSize.getX()-iconMargin, screenSize.getY()-iconMargin-4*iconDistance));
            questButton.setPosition(new V2d(screenSize.getX()-iconMargin, screenSize.getY()-iconMargin-3*iconDistance));
            toolboxButton.setPosition(new V2d(screenSize.getX()-iconMargin, screenSize.getY()-iconMargin-iconDistance));
            saveButton.setPosition(new V2d(screenSize.getX()-iconMargin, screenSize.getY()-iconMargin-2*iconDistance));
            changeSpeedButton.setPosition(new V2d(screenSize.getX()-iconMargin-iconDistance, screenSize.getY()-iconMargin));

            // The defeat overlay exists only after showEndGame, and is recentered and resized
            // here.
            if(shadow!=null && endGameButton!=null) {
                V2d center = V2d.div(screenSize, 2);
                shadow.setPosition(center);
                endGameButton.setPosition(center);
                shadow.getSpriteModel().setRequestedSize(V2d.add(screenSize, 4));
            }

            // Quest markers are refreshed only once a hero exists, since NPC checks may read game
            // state.
            if(hero!=null) {
                updateAllQuestReady();
            }

        } else if(event.getEventType()==Event.LONG_CLICK_MOVE) {
            // Layers get the drag first; a selection rectangle starts only when the team has more
            // than one unit, is created on the first move and resized after.
            if(!layerManager.onEvent(event) && ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).size()>1) {
                if(multipleSelector==null) {
                    multipleSelector = new MultipleSelector(ctx, ((UIEvent)event).getShiftedPosition());
                    layerManager.getForegroundLayer().addPlayable(multipleSelector);
                } else {
                    multipleSelector.updatePosition(((UIEvent)event).getShiftedPosition());
                }
            }
            return true;
        } else if(event.getEventType()==Event.LONG_CLICK_MOVE_FINISHED) {
            // The null check covers drags that never created a selector, such as with a single
            // unit.
            if(!layerManager.onEvent(event) && multipleSelector!=null) {
                multipleSelector.setSelected(((UIEvent)event).getShiftedPosition());
                layerManager.getForegroundLayer().remove(multipleSelector);
                multipleSelector = null;
            }
            return true;
        } else if(event.getEventType()==Event.MULTI_DOUBLE_MOVE) {
            // Two-finger moves span the selector between both touch points and, unlike one-finger
            // drags, do not check the team size.
            if(!layerManager.onEvent(event)) {
                UIEvent uiEvent = ((UIEvent)event);
                if(multipleSelector==null) {
                    multipleSelector = new MultipleSelector(ctx, uiEvent
                            .getShiftedPosition());
                    layerManager.getForegroundLayer().addPlayable(multipleSelector);
                }
                multipleSelector.updatePosition(uiEvent.getShiftedPosition(), uiEvent.getShiftedSecondPosition());
            }
            return true;
        } else if(event.getEventType()==Event.MULTI_DOUBLE_MOVE_FINISHED) {
            if(!layerManager.onEvent(event) && multipleSelector!=null) {
                UIEvent uiEvent = ((UIEvent)event);
                multipleSelector.setSelected(uiEvent.getShiftedPosition(), uiEvent.getShiftedSecondPosition());
                layerManager.getForegroundLayer().remove(multipleSelector);
                multipleSelector = null;
            }
            return true;
        } else if(event.getEventType()==Event.DIALOG_CLOSED) {
            // Runs start() again as a loaded game; started keeps music and the TICK chain from
            // starting twice.
            newGame = false;
            start();
            return true;
        } else if(event.getEventType()==Event.START) {
            start();
            return true;
        } else if(event.getEventType()==Event.TEXT_INPUT) {
            TextInputEvent textInputEvent = (TextInputEvent)event;
            String input = textInputEvent.getText();
            // The keyboard is hidden before the text goes to the listener carried by the event.
            ctx.getGameListener().hideTextInput();
            textInputEvent.getListener().onTextEntered(input);
            return true;
        } else if(event.getEventType()==Event.TICK) {
            ArrayList<Entity> entities = entityManager.getAllEntities();
            for(int i=0;i<entities.size();i++) {
                Entity e = entities.get(i);
                // Enemy, NPC and walking units farther than 35 from the hero are removed unless
                // they have the PERMANENT factor.
                if(e.getType()==EntityTypeDefinitions.ENEMY_UNIT || e.getType()==EntityTypeDefinitions.NPC_UNIT
                        || e.getType()==EntityTypeDefinitions.WALKING_UNIT)
                {
                    if(Calculator.calcDistance(e, hero)>35 && !e.hasFactor(SpecificFactors.PERMANENT))
                        e.remove();
                }
            }
            // Re-queues itself, so one TICK chain runs for the rest of the level once start() has
            // begun it.
            ctx.getTaskExecutor().addTask(this, Event.TickEvent, SpecificGS.REMOVED_UNUSED_ENTITIES_DELAY);
            return true;
        } else if(event.getEventType()==GameEvent.ENEMY_RESPAWN) {
            EnemyRespawnEvent e = (EnemyRespawnEvent)event;
            // The event carries the block it was scheduled for; it respawns only if the hero is
            // still there, and onHeroNewPosition queues the next check, so checks repeat while the
            // hero stays. A null direction means no walking units are created.
            if(e.getPosition().equals(bigPosition)) {
                onHeroNewPosition(bigPosition, null);
            }
            return true;
        } else if(event.getEventType()==Event.KEY_BACK) {
            // The back key closes the topmost thing in this order: popups, backpack, shop,
            // crafting, world map, then the save dialog; once the level is finished it ends it.
            if(!ctx.getLayerManager().getPopupLayer().getContainedPlayables().isEmpty()) {
                Conversation.cancelOpened(ctx);
                ctx.getLayerManager().getPopupLayer().clear();
                return true;
            } else if(backpack.isVisible()) {
                backpack.close(gravepack);
            } else if(openedShop!=null) {
                openedShop.close();
                openedShop = null;
            } else if(craftWindow!=null) {
                craftWindow.close();
                craftWindow = null;
            } else if(layerManager.getUserLayer().getContainedPlayables().contains(worldMap)) {
                hideWorldMap();
            } else if(!finished) {
                // The first slot button being on the user layer marks the save dialog as open;
                // closing = true makes the dialog's buttons end the level.
                if(!layerManager.getUserLayer().getContainedPlayables().contains(saveSlotButton[0])) {
                    closing = true;
                    showSaveDialog();
                } else {
                    closing = false;
                    closeSaveDialog();
                }
            } else
                ctx.getGameController().levelFinished();
        } else if(event.getEventType()==Event.FULL_SCREEN_ADD_LOADED) {
            // The defeat button only works after this flag is set; the wait icon, if shown, is
            // removed and ads hidden.
            fullScreenAddLoaded = true;
            if(waitIcon!=null) {
                ctx.getGameListener().setAdvertVisible(false);
                layerManager.getUserLayer().remove(waitIcon);
            }
            return true;
        } else if(event.getEventType()==Event.SINGLE_CLICK) {
            if(!layerManager.onEvent(event)) {
                if(layerManager.isShowOnlyUserLayer())
                    return false;
                // The tap is converted to tiles by dividing by 32, e.g. (100, 70) becomes (3, 2).
                V2d position = ((UIEvent)event).getShiftedPosition();
                position.div(32);

                if(gameMap.isInMap(position)) {

                    boolean anySelected = false;
                    // Counts units already felling or mining so that new jobs are limited by how
                    // many tools of each kind the backpack holds.
                    int felling = 0, mining = 0;

                    ArrayList<Entity> units = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
                    for(int i=0;i< units.size();i++) {
                        ExUnit unit = (ExUnit)units.get(i);
                        if(unit.isSelected()) {
                            anySelected = true;
                        }
                        if(unit.getWorkType()== WorkType.FELLING)
                            felling ++;
                        if(unit.getWorkType()==WorkType.MINING)
                            mining ++;
                    }

                    // If no unit is selected, the whole team acts on the tap.
                    ArrayList<ExUnit> selectedUnits = new ArrayList<ExUnit>();
                    for(int i=0;i< units.size();i++) {
                        ExUnit unit = (ExUnit)units.get(i);
                        if(unit.isSelected() || !anySelected)
                            selectedUnits.add(unit);
                    }
                    if(!selectedUnits.isEmpty()) {
                        V2d secondPos = new V2d(position);
                        // When the whole team acts, secondPos is one tile closer to the hero on
                        // each axis: hero at (5, 5) and tap at (10, 3) give (9, 4).
                        if(selectedUnits.size()==units.size()) { //сдвигаем вторую позицию на клетку в сторону героя
                            if(hero.getPosition().getX() < position.getX()) {
                                secondPos.setX(secondPos.getX() - 1);
                            } else if(hero.getPosition().getX() > position.getX()) {
                                secondPos.setX(secondPos.getX() + 1);
                            }
                            if(hero.getPosition().getY() < position.getY()) {
                                secondPos.setY(secondPos.getY() - 1);
                            } else if(hero.getPosition().getY() > position.getY()) {
                                secondPos.setY(secondPos.getY() + 1);
                            }
                        }

                        // Only the first unit to move passes true to tryToGo; every later one
                        // passes false.
                        boolean unitTriedToGo = false;
                        for(int i=0;i< selectedUnits.size();i++) {
                            ExUnit unit = selectedUnits.get(i);
                            Terrain terrain = ctx.getGameMap().getTerrain(position);
                            Entity clickedEntity = ctx.getGameMap().getEntity(position);
                            boolean thisUnitWork = false;
                            if(clickedEntity!=null) {
                                // A resource in close range is mined only if the backpack holds
                                // more mining tools than units already mining; the first tool is
                                // used and the resource id comes from the PRODUCTION factor.
                                if(clickedEntity.getEntitySubType().contains(EntitySubTypeDefinitions.RESOURCE)) {
                                    if(Calculator.inCloseRange(unit, clickedEntity)) {
                                        ArrayList<Item> tools = backpack.getTool(WorkType.MINING);
                                        if(!tools.isEmpty() && tools.size()>mining) {
                                            mining ++;
                                            int resourceId = clickedEntity.getFactor(SpecificFactors.PRODUCTION);
                                            unit.setDirection(Direction.getDirection(unit.getPosition(), clickedEntity.getPosition()));
                                            unit.startWorking(tools.get(0), resourceId, gravepack);
                                            thisUnitWork = true;
                                        }
                                    }
                                }
                            } else if(terrain!=null && terrain.getSubType()==TerrainSubTypeDefinitions.TREE.getId()) {
                                // A tree within distance 3 is felled with the first felling tool,
                                // under the same tool count limit as mining.
                                if(Calculator.calcDistance(unit.getPosition(), position) < 3) {
                                    ArrayList<Item> tools = backpack.getTool(WorkType.FELLING);
                                    if(!tools.isEmpty()  && tools.size()>felling) {
                                        felling ++;
                                        unit.setDirection(Direction.getDirection(unit.getPosition(), position));
                                        unit.startWorking(tools.get(0), 257, gravepack);
                                        thisUnitWork = true;
                                    }
                                } else {
                                    // A far tree makes the unit walk: starting next to the tree on
                                    // the unit's side, it steps toward the unit up to 10 tiles and
                                    // goes to the first tile not blocked for it.
                                    Direction di = Direction.getDirection(position, unit.getPosition());
                                    V2d v = di.getVector();
                                    V2d np = V2d.add(position, v);
                                    for(int j=0;j<10;j++) {
                                        if(!ctx.getGameMap().isTerrainBlocked(unit, np.getX(), np.getY())) {
                                            unit.tryToGo(np, !unitTriedToGo);
                                            unitTriedToGo = true;
                                            thisUnitWork = true;
                                            break;
                                        }
                                        np = V2d.add(np, v);
                                    }
                                }
                            }
                            if(!thisUnitWork) {
                                // Units with RANGE up to 2 that are not mages go to the tapped
                                // tile; ranged units and mages go to secondPos.
                                if(unit.getFactor(FactorType.RANGE)<=2 && !unit.getEntitySubType().contains(EntitySubTypeDefinitions.MAGE))
                                    unit.tryToGo(position, !unitTriedToGo);
                                else {
                                    unit.tryToGo(secondPos, !unitTriedToGo);
                                }
                                unitTriedToGo = true;
                            }
                        }
                        return true;
                    }
                }
            }
            // A tap outside the map, or one with no unit to act, is still reported as handled.
            return true;
        }
        return layerManager.onEvent(event);
    }

    @SuppressWarnings({ "unused" })
    private void crowFly() {
        V2d startPos = new V2d(tiledBackground.getOffset());
        startPos.add(-RandomGenerator.nextInt(100), RandomGenerator.nextInt(screenSize.getY()));
        V2d.add(startPos, new V2d(screenSize.getX()+300, 0));

    }

    /**
     * Releases the spells, backpack, map, entity manager, layers and spawner, then drops the map,
     * entity and layer manager references.
     */
    public void release() {
        spellManager.release();
        backpack.release();
        gameMap.release();
        entityManager.release();
        layerManager.release();
        spawnsExecutor.release();

        layerManager = null;
        entityManager = null;
        gameMap = null;
    }

    /**
     * возвращает ссылку на экземпляр класса, ответственного за работу с сущностями на уровне
     */
    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * возвращает ссылку на экземпляр класса, ответственного за использование магии на уровне
     */
    public SpellManager getSpellManager() {
        return spellManager;
    }
    public TiledBackground getTiledBackground() {
        return tiledBackground;
    }

    /**
     * Runs once, guarded by finished: shows the defeat button over a shadow with a wait icon,
     * reports the loss and requests a full-screen ad.
     */
    private void showEndGame() {
        if(!finished) {
            closeToolbox();
            finished = true;
            V2d center = V2d.div(screenSize, 2);
            shadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.SHADOW), center, V2d.add(screenSize, 4), false);
            endGameButton = new Button(ctx, new TextureInfo(SpecificPack.DEFEATED, 0), center, false);
            endGameButton.getSpriteModel().setRequestedSize(V2d.mul(UIHelper.getIconSize(), 5));
            endGameButton.setOnClickListener(new OnClickListener() {

                @Override
                public boolean onClick() {
                    // Until FULL_SCREEN_ADD_LOADED arrives the button returns false and nothing
                    // happens; afterwards it resets zoom and reloads the level.
                    if(fullScreenAddLoaded) {
                        ctx.getGameListener().zoom(1);
                        ctx.getGameController().reloadCurrentLevel();
                    } else
                        return false;
                    return true;
                }
            });
            layerManager.getUserLayer().addPlayable(shadow);
            layerManager.getUserLayer().addPlayable(endGameButton);

            waitIcon = new WaitIcon(ctx, center);
            layerManager.getUserLayer().addPlayable(waitIcon);
            ctx.getAnalytics().trackGameEnd(false, ctx.getGameController().getCurrentLevelName());
            ctx.getGameListener().showFullScreenAdvert();
        }
    }

    /**
     * возвращает флаг, закончен ли уровень
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onEntityRemoved(Entity entity) {
       // Game rules apply only after start(), so entities removed while placing or loading do not
       // end the game or drop loot.
       if(started) {
           if(entity.getType()==EntityTypeDefinitions.MY_UNIT) {
               // Losing the hero or the last team unit ends the game; losing any other unit
               // recalculates backpack capacity.
               if(((PlayableEntity)entity).needToSurvive() ||
                       (entityManager.getEntities(EntityTypeDefinitions.MY_UNIT).isEmpty())
                   ) {
                   showEndGame();
               } else {
                   backpack.updateCapacity(gravepack);
               }
           }  else if(entity.getType()==EntityTypeDefinitions.ENEMY_UNIT) {
               // Only an enemy at zero life in DEATH state drops loot; one whose UNIQUE factor is
               // 1 is also recorded so createEntity never spawns it again.
               if (entity.getLife()<=0 && (((RpgUnit)entity).getUnitState()==UnitStateDefinitions.DEATH)) {
                    gravepack.addItemsForEntity(itemManager, entity, finishedQuests, uniqueItems);
                    if(entity.hasFactor(SpecificFactors.UNIQUE) && entity.getFactor(SpecificFactors.UNIQUE)==1) {
                        uniqueEntities.add(entity.getId());
                    }
               }
           }
       }
        L.d(this, "onEntityRemoved");
        // Every removed entity leaves the units layer; one with a sprite is shown in the graves
        // layer until its REMOVE_PLAYABLE event fires.
        PlayableEntity playableEntity = (PlayableEntity)entity;
        ctx.getLayerManager().getUnitsLayer().remove(playableEntity);
        if(playableEntity.getSpriteModel()!=null) {
            L.d(this, "onEntityRemoved grave");
            ctx.getLayerManager().getGravesLayer().addPlayable(playableEntity);
            ctx.getTaskExecutor().addTask(this, new RemovePlayableEvent(playableEntity), GS.DEATH_TIME);
        }
    }

    @Override
    public void onEntitySelected(ArrayList<Entity> selectedEntities) {
    }

    @Override
    public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
        // The units layer is re-sorted by Y on every entity move.
        Collections.sort(layerManager.getUnitsLayer().getContainedPlayables(), playablesComparator);

        // A block is 16 tiles; when the hero changes block, ads are hidden on entering row 0 and
        // shown again on leaving it, and the direction from the previous position goes to
        // onHeroNewPosition.
        if(entity.equals(hero)) {
            V2d testPosition = new V2d(hero.getPosition());
            testPosition.div(16);

            if(!testPosition.equals(bigPosition)) {
                if(testPosition.getY()==0 && bigPosition.getY()!=0) {
                    ctx.getGameListener().setAdvertVisible(false);
                } else if(testPosition.getY()!=0 && bigPosition.getY()==0) {
                    setAdvertVisible(true);
                }
                bigPosition = testPosition;
                Direction direction = Direction.getDirection(previousPosition, hero.getPosition());
                onHeroNewPosition(bigPosition, direction);
            }
        }
    }

    /**
     * получить информацию о проходимом уровне
     */
    public SpecificGameLevel getGameLevel() {
        return gameLevel;
    }

    /**
     * получить ссылку на класс, ответственный за игровое поле
     */
    public GameMap getGameMap() {
        return gameMap;
    }

    /**
     * вызывается, когда герой переходит в новую крупную ячейку, а также при повторном появлении врагов
     */
    public void onHeroNewPosition(V2d position, Direction direction) {
        // Spawns the NPC ids listed for the block, then queues a respawn check holding a copy of
        // bigPosition rather than the position argument.
        ArrayList<Integer> npcs = gameLevel.getNpcs(position);
        if(npcs!=null && !npcs.isEmpty()) {
            for(int i=0;i<npcs.size();i++) {
                createEntity(npcs.get(i), direction);
            }
        }
        ctx.getTaskExecutor().addTask(this, new EnemyRespawnEvent(new V2d(bigPosition)), SpecificGS.ENEMY_RESPAWN_TIME);
    }

    /**
     * метод создает сущность с данным идентификатором у края экрана героя, если это возможно
     */
    public void createEntity(Integer id, Direction direction) {
        // Spawns just outside the hero's view, one screen in tiles being screenSize / 32. The
        // entity looked up by id is only inspected for its factors; the one placed comes from
        // entityManager.createEntity below.
        int x = hero.getPosition().getX();
        int y = hero.getPosition().getY();
        V2d screen = V2d.div(screenSize, 32);
        int side = RandomGenerator.nextInt(4);
        int MARGIN = 2;
        Entity unit = entityManager.getEntity(id);

        if(unit.hasFactor(SpecificFactors.FINISHED_QUEST)) {
            int finishedQuest = unit.getFactor(SpecificFactors.FINISHED_QUEST);

            // A FINISHED_QUEST factor requires that quest to be finished and NOT_FINISHED_QUEST
            // requires it not to be; a value of 0 means no condition.
            if(finishedQuest!=0 && !finishedQuests.contains(finishedQuest))
                return;
        }
        if(unit.hasFactor(SpecificFactors.NOT_FINISHED_QUEST)) {
            int notFinishedQuest = unit.getFactor(SpecificFactors.NOT_FINISHED_QUEST);
            if(notFinishedQuest!=0 && finishedQuests.contains(notFinishedQuest))
                return;
        }
        if(unit.getType()==EntityTypeDefinitions.NPC_UNIT) { //нпс появляется со стороны, куда движется герой
            // An NPC spawns only when no entity with its id exists. Directions W, E and S pick
            // sides 1, 0 and 3; any other direction picks side 2, and a null direction keeps the
            // random side.
            if(!isUnique(unit))
                return;
            MARGIN = 0;
            if(direction!=null) {
                if(direction == Direction.W)
                    side = 1;
                else if(direction == Direction.E)
                    side = 0;
                else if(direction == Direction.S)
                    side = 3;
                else
                    side = 2;
            }
        } else if(unit.getType()==EntityTypeDefinitions.WALKING_UNIT) { //бродячие юниты создаются только при движении героя
            if(direction==null)
                return;
        } else if(unit.getType()==EntityTypeDefinitions.ENEMY_UNIT) {
            // A unique enemy is skipped while one with its id is alive or after it has been
            // killed.
            if(unit.hasFactor(SpecificFactors.UNIQUE) && unit.getFactor(SpecificFactors.UNIQUE)==1) {
                if(!isUnique(unit)) {
                    return;
                }
                if(getUniqueEntities().contains(unit.getId())) {  //убитый уникальный монстр больше не появляется
                    return;
                }
            }
        }

        // Bounds of the spawn frame: hero at (100, 100) on a 1280x720 screen is 40x22 tiles, so
        // with MARGIN 2, x1 = 122, x2 = 78, y1 = 113 and y2 = 87.
        int x1 = x+screen.getX()/2+MARGIN;
        int x2 = x-screen.getX()/2-MARGIN;
        int y1 = y+screen.getY()/2+MARGIN;
        int y2 = y-screen.getY()/2-MARGIN;
        V2d unitPos = new V2d();

        int c = 0;
        // Up to 100 tries, each accepting a spot only when all 9 tiles around it are empty for
        // this entity.
        for(c=0;c<100;c++) {
            if(id==200 && c<3) { //для сущности 200 сначала пробуем фиксированные точки
                if(c==0)
                    unitPos.setXY(80, 53);
                else if(c==1)
                    unitPos.setXY(75, 49);
                else if(c==2)
                    unitPos.setXY(85, 45);
            } else {
                switch (side) {
                    case 0: //справа
                        unitPos.setXY(x1, y2+RandomGenerator.nextInt(screen.getY()+MARGIN));
                        break;
                    case 1:
                        unitPos.setXY(x2, y2+RandomGenerator.nextInt(screen.getY()+MARGIN)); //слева
                        break;
                    case 2:
                        unitPos.setXY(x2+RandomGenerator.nextInt(screen.getX()+MARGIN), y1); //сверху
                        break;
                    case 3:
                        unitPos.setXY(x2+RandomGenerator.nextInt(screen.getX()+MARGIN), y2); //снизу
                        break;
                    case 4: //в прямой видимости
                        unitPos.setXY(x + RandomGenerator.nextInt(20), y + RandomGenerator.nextInt(20));
                        break;
                }
            }
            int validPos = 0;
            V2d testPos = new V2d();
            for(int xx=-1;xx<=1;xx++) {
                for(int yy=-1;yy<=1;yy++) {
                    testPos.setXY(unitPos.getX()+xx, unitPos.getY()+yy);
                    if(ctx.getGameMap().isEmpty(testPos, entityManager.getEntity(id)))
                        validPos ++;
                }
            }
            if(validPos==9)
                break;
            // After 70 failed tries an NPC switches to side 4, a spot up to 19 tiles right of and
            // above the hero; for other entities, from try 50 on, the side is picked at random
            // again each time.
            if(c>=70 && unit.getType()==EntityTypeDefinitions.NPC_UNIT) {
                side = 4;
            } else if(c>=50) {//не можем найти место?
                side = RandomGenerator.nextInt(4);
            }
        }
        // c reaches 100 only when the loop ran out without a break, so nothing is created.
        if(c==100) //не смогли найти свободное место для появления сущности
            return;
        Entity entity = entityManager.createEntity(id, unitPos);
        // The first time an enemy id is seen it is added to the known set, and the whole set is
        // written to disk.
        if(unit.getType()==EntityTypeDefinitions.ENEMY_UNIT && !knowEntities.contains(unit.getId())) {
            knowEntities.add(unit.getId());
            saveKnownEntities();
        }
        // Non-NPCs get FIND_RANGE set to their distance from the hero plus 3, e.g. 22.4 becomes
        // 25; NPCs instead refresh their quest markers.
        if(unit.getType()!=EntityTypeDefinitions.NPC_UNIT)
            entity.setFactor(FactorType.FIND_RANGE, (int)(Calculator.calcDistance(entity, hero)+3));
        else
            ((Npc)entity).updateQuestReady(this);

        if(tutorial!=null)
            tutorial.npcShow();
    }
    /**
     * True when no existing entity has the same id; a linear scan over all entities.
     */
    private boolean isUnique(Entity entity) {
        boolean unique = true;
        ArrayList<Entity> entities = entityManager.getAllEntities();
        for(int j=0;j<entities.size();j++) {
            if(entities.get(j).getId()==entity.getId()) {
                unique = false;
                break;
            }
        }
        return unique;
    }

    /**
     * получить идентификаторы всех выполненых квестов
     */
    public ArrayList<Integer> getFinishedQuests() {
        // Returns the stored list itself; NPC quest checks and gravepack drops read it directly.
        return finishedQuests;
    }

    public void setFinishedQuests(ArrayList<Integer> finishedQuests) {
        // Stores the given list itself; used by onNewGame when restoring a save.
        this.finishedQuests = finishedQuests;
    }

    /**
     * завершить квест
     */
    public void finishQuest(int id) {
        // Adds the id without a duplicate check, then refreshes every NPC and quest entity.
        L.d(this, "finish quest "+String.valueOf(id));
        finishedQuests.add(id);
        updateAllQuestReady();
    }
    /**
     * обновляет состояние всех нпс. вызывать когда изменилось что-то, что может повлиять на статус квеста (например когда убили монстра)
     */
    public void updateAllQuestReady() {
        // Refreshes NPCs and buildings with the QUEST_ENTITY subtype; a null list from the entity
        // manager is skipped.
        ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.NPC_UNIT);
        if(entities!=null)
            for (Entity entity: entities) {
                    ((Npc)entity).updateQuestReady(this);
            }
        entities = ctx.getEntityManager().getEntitiesSubType(EntityTypeDefinitions.BUILDING, EntitySubTypeDefinitions.QUEST_ENTITY);
        if(entities!=null)
            for (Entity entity: entities) {
                    ((QuestEntity)entity).updateQuestReady(this);
            }
    }

    /**
     * возвращает рюкзак
     */
    public RpgBackpack getBackpack() {
        return backpack;
    }

    /**
     * возвращает вещи, выпавшие из убитых врагов
     */
    public RpgGravepack getGravepack() {
        return gravepack;
    }

    @Override
    public void onEntityCreated(Entity entity) {
        // Chests and quest entities read their state from this scenario when created; every entity
        // is then added to the units layer and the layer is marked for re-sorting.
        if(entity.getEntitySubType().contains(EntitySubTypeDefinitions.CHEST)) {
            ((Chest)entity).updateState(this);
        } else
            if(entity.getEntitySubType().contains(EntitySubTypeDefinitions.QUEST_ENTITY)) {
            ((QuestEntity)entity).updateState(this);
        }
        ((EntityView)entity).setContextMenuListener(this);
        ctx.getLayerManager().getUnitsLayer().addPlayable((PlayableEntity)entity);
        if(ctx.getLayerManager()!=null)
            ((IsometricLayer)ctx.getLayerManager().getUnitsLayer()).setNeedSorting();
    }

    @Override
    public void onEntityAction(EntityAction action, Entity entity) {
        // Talking and entering are ignored while a shop is open, so only one shop window exists at
        // a time.
        if(action==EntityActionDefinitions.TALK && openedShop==null) {
            ((Npc)entity).talk(this);
        } else if(action==EntityActionDefinitions.ENTER && openedShop==null) {
            if(entity instanceof Shop) {
                ShopContent shopContent = ShopContent.get(entity, itemManager, ctx, new ArrayList<>());
                ArrayList<Integer> sellItems = new ArrayList<Integer>();
                for(int i=0;i<shopContent.getSellItems().size();i++) {
                    int id = shopContent.getSellItems().get(i);
                    // The SpecialItems ids are left out of the shop's sell list; the buy list
                    // comes from the backpack's current items.
                    if(!(id==SpecialItems.UNFREEZE_POTION.id || id==SpecialItems.SPEED_POTION.id
                            || id==SpecialItems.THROWING_AXE.id || id==SpecialItems.THROWING_KNIFE.id
                        || id==SpecialItems.FISHING_ROD.id || id==SpecialItems.GREAT_FISHING_ROD.id || id==SpecialItems.MITHRIL_FISHING_ROD.id
                        || id==SpecialItems.FISH.id
                    ))
                        sellItems.add(id);
                }
                ItemsAndPrices itemsAndPrices = shopContent.getBuyItems(backpack.getItems(), itemManager, new ArrayList<>());
                openedShop = new RpgShop(ctx, hero.getWeaponType(), this, itemManager, backpack.getGold(),
                        itemsAndPrices.items, sellItems, backpack, this, itemsAndPrices.prices, shopContent.getPrices());
            } else
                ((Building)entity).enter(this);
        } else if(action==EntityActionDefinitions.MANA_REGENERATE) {

            // Mana regeneration rebuilds an open toolbox so the spell-ready markers match the new
            // mana.
            if(!toolboxButtons.isEmpty()) {
                closeToolbox();
                showToolbox();
            }
        }
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public V2d getScreenSize() {
        return screenSize;
    }

    public ArrayList<Integer> getUniqueItems() {
        return uniqueItems;
    }
    /**
     * The select-all button is shown only while the team has two or more units; the contains check
     * keeps it from being added twice.
     */
    public void refreshSelectAllButton() {
        if(ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).size()>1) {
            if(!ctx.getLayerManager().getUserLayer().getContainedPlayables().contains(selectAllButton))
                ctx.getLayerManager().getUserLayer().addPlayable(selectAllButton);
        } else
            ctx.getLayerManager().getUserLayer().remove(selectAllButton);
    }

    public void addQuestLog(int id, String log) {
        // The quest button is added when the log is empty at call time, before the new entry is
        // stored.
        if(questLog.isEmpty()) {
            layerManager.getUserLayer().addPlayable(questButton);
        }
        if(log!=null)
            questLog.put(id, log);
    }

    /**
     * Hides the quest button once the last entry is removed.
     */
    public void removeQuestLog(int id) {
        questLog.remove(id);
        if(questLog.isEmpty()) {
            layerManager.getUserLayer().remove(questButton);
        }
    }
    public HashMap<Integer, String> getQuestLog() {
        return questLog;
    }

    /**
     * возвращает экзмепляр класса, ответственного за содержимое сундуков
     */
    public ChestManager getChestManager() {
        return chestManager;
    }

    public ArrayList<String> getOpenedChests() {
        return openedChests;
    }

    public void setOpenedChests(ArrayList<String> openedChests) {
        this.openedChests = openedChests;
    }
    public ArrayList<Integer> getUniqueEntities() {
        return uniqueEntities;
    }

    public void setUniqueEntities(ArrayList<Integer> uniqueEntities) {
        this.uniqueEntities = uniqueEntities;
    }

    /**
     * Loads the known enemy ids once, from a file holding an int count followed by that many int
     * ids. A missing file leaves the set empty, and a read error keeps the ids read so far.
     */
    private void loadKnownEntities() {
        if(knowEntities==null) {
            knowEntities = new HashSet<Integer>();
            InputStream inputStream = ctx.getFilesManager().openInputStream("known_entities_list");
            DataInputStream dataInputStream = null;
            if (inputStream != null) {
                try {
                    dataInputStream = new DataInputStream(inputStream);
                    int entitiesCount = dataInputStream.readInt();
                    for(int i=0;i<entitiesCount;i++) {
                        knowEntities.add(dataInputStream.readInt());
                    }
                } catch (IOException e) {
                } finally {
                    IOUtil.closeQuietly(dataInputStream);
                }
            }
        }
    }

    /**
     * Rewrites the whole set in the same count-then-ids layout that loadKnownEntities reads; write
     * errors are swallowed.
     */
    public void saveKnownEntities() {
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(ctx.getFilesManager().openOutputStream("known_entities_list"));
            outputStream.writeInt(knowEntities.size());
            Iterator<Integer> iterator = knowEntities.iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                outputStream.writeInt(id);
            }
            outputStream.flush();
        } catch (Exception e) {
        } finally {
            IOUtil.closeQuietly(outputStream);
        }
    }
    /**
     * Hiding always goes through, but showing is suppressed while the hero is in block row 0.
     */
    private void setAdvertVisible(boolean visible) {
        if(visible && isHeroOnBottom())
            return;
        ctx.getGameListener().setAdvertVisible(visible);
    }

    /**
     * An opened window hides the gravepack and toolbox, turns on modal mode and hides ads;
     * onWindowClosed reverses the first three.
     */
    @Override
    public void onWindowOpened() {
        gravepack.close();
        ctx.getLayerManager().setShowOnlyUserLayer(true);
        setAdvertVisible(false);
        closeToolbox();
    }

    @Override
    public void onWindowClosed() {
        ctx.getLayerManager().setShowOnlyUserLayer(false);
        setAdvertVisible(true);
        gravepack.show();
    }

    @Override
    public void itemClicked(ItemView itemView) {
        Item item = itemView.getItem();
        // Spells need a mage found by showToolbox; after casting, the toolbox is rebuilt to update
        // counts and markers.
        if(item.getType()==ItemType.SPELL) {
            if(mage==null)
                ctx.getNotificationsManager().showNotification("ONLY_MAGE", GS.NOTIFICATION_LONG_TIME);
            else {
                ((WhiteMage)mage).castSpell(spellManager, item.getId());

                closeToolbox();
                showToolbox();
            }
        } else if(item.getType()==ItemType.POTION) {
            if(item.hasParam(ItemParam.HP)) {
                // A healing potion goes to the team unit missing the most life: A at 80/100 and B
                // at 30/50 both miss 20, and the strict comparison keeps A. It is consumed only if
                // increaseLife returns true.
                int maxLifeDelta = 0, lifeDelta;
                Entity weaknessEntity = null;
                for(Entity entity: entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
                    lifeDelta = entity.getFactor(FactorType.MAX_LIFE) - entity.getLife();
                    if(lifeDelta>0 && lifeDelta>maxLifeDelta) {
                        maxLifeDelta = lifeDelta;
                        weaknessEntity = entity;
                    }
                }
                if(weaknessEntity!=null && weaknessEntity.increaseLife(item.getParam(ItemParam.HP))) {
                    backpack.removeItem(item.getId());
                    closeToolbox();
                    showToolbox();
                } else
                    ctx.getNotificationsManager().showNotification("NOBODY_TO_HEAL", GS.NOTIFICATION_SHORT_TIME);
            } else if(item.hasParam(ItemParam.MANA)) {
                // A mana potion goes to the first unit with MAX_MANA below full, capped at what it
                // is missing: max 100, mana 70, potion 50 gives +30. Each full unit passed on the
                // way shows MANA_IS_FULL.
                for(Entity entity: entityManager.getEntities(EntityTypeDefinitions.MY_UNIT)) {
                    if(entity.hasFactor(SpecificFactors.MAX_MANA)) {
                        if(entity.getFactor(SpecificFactors.MANA)<entity.getFactor(SpecificFactors.MAX_MANA)) {
                            int manaDelta = entity.getFactor(SpecificFactors.MAX_MANA)-entity.getFactor(SpecificFactors.MANA);
                            if(item.getParam(ItemParam.MANA)>manaDelta) {
                                entity.changeFactor(SpecificFactors.MANA, manaDelta);
                            } else
                                entity.changeFactor(SpecificFactors.MANA, item.getParam(ItemParam.MANA));

                            backpack.removeItem(item.getId());
                            closeToolbox();
                            showToolbox();
                            break;
                        } else
                            ctx.getNotificationsManager().showNotification("MANA_IS_FULL", GS.NOTIFICATION_SHORT_TIME);
                    }
                }

            }
        }
    }

    public Locale getLang() {
        return currentLang;
    }

    public SignManager getSignManager() {
        return signManager;
    }

    public PortalsManager getPortalsManager() {
        return portalsManager;
    }

    public QuestManager getQuestManager() {
        return questManager;
    }

    public void openCrafting(ArrayList<String> category) {
        // The window is built once with the hero's weapon type, level and category at that moment;
        // later calls only show it with the current backpack items.
        if(craftWindow==null)
            craftWindow = new RpgCraftWindow(ctx, itemManager, this, hero.getWeaponType(), backpack, hero.getLevel(), category);
        craftWindow.show(backpack.getItems());
    }

    public String getQuestLog(int questId) {
        // Returns the quest's log text in the current locale, or null for an unknown quest id.
        Quest quest = questManager.getQuest(questId);
        if(quest!=null) {
            return quest.getLog(getLang());
        }
        return null;
    }
    public void teleport(String location) {
        String[] points = location.split("\\.");
        String mapName = points[0]+"."+points[1];
        V2d pos = new V2d(Integer.valueOf(points[2]), Integer.valueOf(points[3]));
        // On the same level each team unit moves to the nearest empty tile around the target that
        // the map finds for it.
        if(mapName.equals(gameLevel.getLevelName())) {  //портал ведет на этот же уровень
            ArrayList<Entity> team = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
            for(int j=0;j< team.size();j++) {
                ExUnit unit = (ExUnit)team.get(j);
                V2d newPos = gameMap.getEmptyPosition(pos, unit);
                unit.teleport(newPos);
            }
        } else {
            // For another level the gravepack's items travel in the new level's parameters, and
            // team units are released only if loadLevel returns true.
            if(ctx.getGameController().loadLevel(mapName, new SpecificLevelParameters(ctx, pos, gravepack.getAllItems()))) {
                ArrayList<Entity> team = entityManager.getEntities(EntityTypeDefinitions.MY_UNIT);
                for(int j=0;j< team.size();j++) {
                    ExUnit unit = (ExUnit)team.get(j);
                    unit.release();
                }
            }
        }
    }

    @Override
    public void onConversationEnd(boolean accepted) {
        // Clearing the reference makes isTalking false, so the quest button can open a new
        // conversation.
        conversation = null;
    }
    public Entity createEntity(int entityId, V2d position) {
        // Passes a copy so the caller's V2d is not shared with the new entity.
        return entityManager.createEntity(entityId, new V2d(position));
    }

    public int getHeroLevel() {
        // Returns the highest LEVEL factor among team units, or 0 with no team.
        int heroLevel = 0;
        ArrayList<Entity> entities = getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
        for(int i=0;i<entities.size();i++) {
            int level = entities.get(i).getFactor(SpecificFactors.LEVEL);
            if(level>heroLevel)
                heroLevel = level;
        }
        return heroLevel;
    }

    @Override
    public void spawn(String[] cmd) {
        // Runs a spawn command: cmd[1] is the entity id, later parts are key:value options. Only
        // enemy and guard types spawn, and a bad number or a missing part abandons the command
        // through the catches. Parsing finishes before any entity is created, so a bad option
        // creates nothing.
        try {
            V2d position = null;
            int id = Integer.parseInt(cmd[1]);
            Entity entity = entityManager.getEntity(id);
            if(entity==null || (
                    !(entity.getType()==EntityTypeDefinitions.ENEMY_UNIT || entity.getType()==EntityTypeDefinitions.GUARD)
                ))
                return;

            int count = 1;
            // -1 means the option was not given and the factor is left as it is.
            int drop = -1, hp=-1, xp=-1, str=-1, arm=-1, dex=-1, chance=-1;
            String ai = "";
            int aiParam1 = -1, aiParam2 = -1;
            int speed = -1;
            int morph = -1;
            boolean permanent = false;
            for(int i=2;i<cmd.length;i++) { //c - count, p - position, i - item[:chance], x - xp, h - hp, s - str, a - armor, d - dex, ch - chance, sp - speed, ai - ai[:param1[:param2]], perm - не удаляется вдали от героя
                String[] param = cmd[i].split(":");
                if(param[0].equals("count") || param[0].equals("c")) {
                    count = Integer.valueOf(param[1]);
                } else if(param[0].equals("pos") || param[0].equals("p")) {
                    position = V2d.fromString(param[1]);
                } else if(param[0].equals("item") || param[0].equals("i")) {
                    drop = Integer.valueOf(param[1]);
                    // "i:12:50" sets drop item 12 with chance 50; a later "ch" option overrides
                    // that chance.
                    if(param.length>2)
                        chance = Integer.valueOf(param[2]);
                } else if(param[0].equals("xp") || param[0].equals("x")) {
                    xp = Integer.valueOf(param[1]);
                } else if(param[0].equals("hp") || param[0].equals("h")) {
                    hp = Integer.valueOf(param[1]);
                } else if(param[0].equals("str") || param[0].equals("s")) {
                    str = Integer.valueOf(param[1]);
                } else if(param[0].equals("arm") || param[0].equals("a")) {
                    arm = Integer.valueOf(param[1]);
                } else if(param[0].equals("dex") || param[0].equals("d")) {
                    dex = Integer.valueOf(param[1]);
                }  else if(param[0].equals("chance") || param[0].equals("ch")) {
                    chance = Integer.valueOf(param[1]);
                }  else if(param[0].equals("speed") || param[0].equals("sp")) {
                    speed = Integer.valueOf(param[1]);
                } else if(param[0].equals("ai")) {
                    ai = param[1];
                    if(param.length>2)
                        aiParam1 = Integer.valueOf(param[2]);
                    if(param.length>3)
                        aiParam2 = Integer.valueOf(param[3]);
                } else if(param[0].equals("perm")) {
                    permanent = true;
                }
            }

            // Without a position, one random tile anywhere on the map is used for every copy.
            if(position==null)
                position = new V2d(RandomGenerator.nextInt(gameMap.getWidthInTiles()), RandomGenerator.nextInt(gameMap.getHeightInTiles()));
            // More than 20 copies rejects the whole command.
            if(count>20)
                return;
            for(int i=0;i<count;i++) {
                // Every copy is placed at the same position with FIND_RANGE 30, gets the parsed
                // factors and is started right away.
                Entity createdEntity = entityManager.createEntity(id, position, false);
                if(createdEntity!=null) {
                    createdEntity.setFactor(FactorType.FIND_RANGE, 30);
                    if(permanent) {
                        createdEntity.setFactor(SpecificFactors.PERMANENT, 1);
                        L.d(this, "set permanent!");
                    }
                    if(hp!=-1) {
                        createdEntity.setFactor(FactorType.MAX_LIFE, hp);
                        createdEntity.setFactor(FactorType.LIFE, hp);
                    }
                    if(xp!=-1) {
                        createdEntity.setFactor(SpecificFactors.XP_POINTS, xp);
                    }
                    if(str!=-1) {
                        createdEntity.setFactor(FactorType.DAMAGE, str);
                    }
                    if(arm!=-1) {
                        createdEntity.setFactor(SpecificFactors.ARMOR, arm);
                    }
                    if(dex!=-1) {
                        createdEntity.setFactor(SpecificFactors.DEXTERITY, dex);
                    }
                    if(speed!=-1) {
                        createdEntity.setFactor(SpecificFactors.SPEED, speed);
                    }
                    if(drop!=-1) {
                        createdEntity.setFactor(SpecificFactors.SPECIAL_DROP, drop);
                        if(chance!=-1)
                            createdEntity.setFactor(SpecificFactors.DROP_CHANCE, chance);
                    }
                    createdEntity.start();
                }
            }
        } catch (NumberFormatException nfe) {

        } catch (ArrayIndexOutOfBoundsException e) {
            return;    }
    }

    @Override
    public int getMargin() {
        return 0;
    }

    @Override
    public void getContextMenu(EntityView entityView) {

    }

    @Override
    public void execute(EntityView entityView, int actionId) {

    }

    @Override
    public boolean isNearHero(V2d position) {
        // True when the hero exists and the position is within distance 20 of it.
        if(hero!=null) {
            if(Calculator.calcDistance(hero.getPosition(), position) < 20)
                return true;
        }
        return false;
    }

    /**
     * Click handler for the save dialog's buttons; a null slot only closes or exits.
     */
    private class SaveClickListener implements OnClickListener {
        private String slot;

        public SaveClickListener(String slot) {
            this.slot = slot;
        }

        @Override
        public boolean onClick() {
            // Spells are released before the game is saved under the slot suffix.
            if(slot!=null) {
                spellManager.release();
                ((GameControllerImpl)ctx.getGameController()).save(slot);
            }
            // With closing set, the back key opened the dialog, so the level ends after saving or
            // cancelling.
            if(closing) {
                ctx.getGameController().levelFinished();
            } else {
                closeSaveDialog();
            }
            return true;
        }
    }

    /**
     * Item ids left out of every shop's sell list in onEntityAction.
     */
    public enum SpecialItems {
        FISH(293), SPEED_POTION(266), UNFREEZE_POTION(263),
        THROWING_AXE(298), THROWING_KNIFE(299), FISHING_ROD(287), GREAT_FISHING_ROD(436), MITHRIL_FISHING_ROD(437);
        public int id;

        SpecialItems(int id) {
            this.id = id;
        }
    }
}
