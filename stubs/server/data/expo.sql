-- Harbour Expo 2025: the project database the Update/Major reply builds (tables of the app's project_v2 schema).
-- @API@ and @ASSETS@ stand for the stand-in's API and asset addresses.
-- include tables.sql
INSERT INTO control VALUES (3, 0, 0);

-- App features (1,1,s), options (2,1,s), theme (3,1,s)
INSERT INTO res_string VALUES
(1,1,2,'0'), (1,1,4,'1'), (1,1,6,'0'), (1,1,7,'1'), (1,1,8,'account.png'),
(1,1,10,'Harbour Expo brings makers, museums and engineers to Pier 2 for three days.'),
(1,1,11,'19,2,100,2'), (1,1,12,'Australia/Sydney'), (1,1,15,'0'), (1,1,17,'1'),
(2,1,1,'Harbour Expo 2025'), (2,1,2,'1'), (2,1,3,'1'), (2,1,7,'0'), (2,1,8,'0'), (2,1,24,'1'),
(2,1,3004,'1'), (2,1,3010,'1'), (2,1,3019,'0'), (2,1,4000,'1'), (2,1,4011,'1'), (2,1,4027,''), (2,1,5506,'0'),
(3,1,1,'#1F4E79'), (3,1,2,'#FFFFFF'), (3,1,3,'#2E75B6'), (3,1,4,'1'), (3,1,5,'#F2F2F2'), (3,1,6,'#222222'),
(3,1,7,'#555555'), (3,1,8,'#1F4E79'), (3,1,9,'#FFFFFF'), (3,1,10,'#C00000'), (3,1,11,'#2E75B6'), (3,1,12,'0'),
(3,1,13,'#2E75B6'), (3,1,14,'#FFFFFF'), (3,1,15,'#333333'), (3,1,16,'#E7E6E6'), (3,1,17,'#1F4E79'),
(3,1,20,'#FFFFFF'), (3,1,21,'#1F4E79'), (3,1,22,'#548235'), (3,1,23,'#BF9000'), (3,1,24,'0'), (3,1,25,'#FFFFFF'),
(3,1,26,'#404040'), (3,1,27,'slide_pier.png
slide_hall.png'), (3,1,29,'#1F4E79'), (3,1,30,'#FFFFFF'), (3,1,50000,'0');

-- UI strings (7,1,n)
INSERT INTO res_string VALUES
(7,1,6,'Search'), (7,1,7,'Time'), (7,1,8,'Loading...'), (7,1,9,'Submit'), (7,1,12,'Notes'), (7,1,16,'Ask a question'),
(7,1,27,'About'), (7,1,28,'Change event'), (7,1,29,'Language'), (7,1,30,'Enter the event password'),
(7,1,31,'Done'), (7,1,32,'Your password was accepted'), (7,1,34,'OK'), (7,1,40,'Cancel'),
(7,1,51,'My sessions'), (7,1,53,'Please check the password and try again'), (7,1,54,'Something went wrong. Please try again.'),
(7,1,55,'Ask the organisers if you do not have it'), (7,1,56,'My lists'), (7,1,57,'E-mail my notes'), (7,1,58,'Settings'),
(7,1,59,'Sign out'), (7,1,60,'Sign in'), (7,1,100,'Yes'), (7,1,101,'No'), (7,1,119,'Thank you'),
(7,1,120,'Thanks for your feedback'), (7,1,128,'Filter'), (7,1,527,'Refresh'), (7,1,201,'Achievements'), (7,1,301,'Error'),
(7,1,427,'Your notes are on their way'), (7,1,624,'Your question was sent'), (7,1,689,'This page could not be opened'),
(7,1,4001,'Forgot your access code?'), (7,1,4002,'Enter your e-mail address and we will send it to you'),
(7,1,4003,'Your access code is on its way'), (7,1,4004,'The code could not be sent. Please check the address and try again'),
(7,1,4007,'Connections'), (7,1,4016,'Notification categories'), (7,1,4230,'Messages'),
(7,1,13,'My event'), (7,1,19,'E-mail'), (7,1,52,'Choose...'), (7,1,133,'Nothing found'), (7,1,202,'Achievement unlocked'),
(7,1,308,'No'), (7,1,309,'Yes'), (7,1,315,'Open'), (7,1,330,'Close'), (7,1,323,'left'), (7,1,324,'right'), (7,1,350,'Search for a place'),
(7,1,620,'Your name (optional)'), (7,1,621,'Your question'), (7,1,629,'Enter your e-mail address'), (7,1,649,'Sending...'),
(7,1,679,'This link could not be opened'), (7,1,696,'Open or e-mail?'), (7,1,701,'Open it on this device now, or have it e-mailed to you.'),
(7,1,702,'Open'), (7,1,703,'Send it to this address:'), (7,1,709,'Your answer'), (7,1,735,'Reply'), (7,1,740,'{count} replies'),
(7,1,741,'1 reply'), (7,1,742,'Tell us what went wrong and we will look into it.'), (7,1,743,'What happened?'),
(7,1,781,'This message could not be opened'), (7,1,788,'It could not be sent. Please check the address and try again.'),
(7,1,5011,'Clear'), (7,1,5012,'Filters on'), (7,1,5016,'Search'), (7,1,5019,'Other'), (7,1,5020,'Licence information'),
(7,1,5027,'Nothing here yet'), (7,1,5028,'Privacy policy'), (7,1,5032,'Categories'), (7,1,5033,'Clear filters'),
(7,1,5036,'Download started'), (7,1,5037,'Filter'), (7,1,5038,'No items yet'), (7,1,5055,'It was sent to your e-mail'),
(7,1,5059,'You can sign in again at any time.'), (7,1,5060,'Sign out?'), (7,1,5062,'Notification categories');

-- Home menu: template 6 modules (label 1, icon 130, target template 131 / module 132)
INSERT INTO res_string VALUES
(6,1,1,'Welcome'), (6,1,130,'s_welcome.png'), (6,1,131,'100'), (6,1,132,'1'),
(6,2,1,'Schedule'), (6,2,130,'s_schedule.png'), (6,2,131,'20'), (6,2,132,'1'),
(6,3,1,'Speakers'), (6,3,130,'s_speakers.png'), (6,3,131,'27'), (6,3,132,'1'),
(6,4,1,'Exhibitors'), (6,4,130,'s_exhibitors.png'), (6,4,131,'85'), (6,4,132,'1'),
(6,5,1,'Venue map'), (6,5,130,'s_map.png'), (6,5,131,'96'), (6,5,132,'1'),
(6,6,1,'Feedback'), (6,6,130,'s_feedback.png'), (6,6,131,'201'), (6,6,132,'1'),
(6,7,1,'Alerts'), (6,7,130,'s_alerts.png'), (6,7,131,'45'), (6,7,132,'1'),
(6,8,1,'Messages'), (6,8,130,'s_messages.png'), (6,8,131,'70'), (6,8,132,'1'),
(6,9,1,'My account'), (6,9,130,'s_account.png'), (6,9,131,'60'), (6,9,132,'1'),
(6,10,1,'Live Q&A'), (6,10,130,'s_live.png'), (6,10,131,'550'), (6,10,132,'1'),
(6,11,1,'About the venue'), (6,11,130,'s_venue.png'), (6,11,131,'120'), (6,11,132,'1'),
(6,12,1,'Today'), (6,12,130,'s_today.png'), (6,12,131,'14'), (6,12,132,'1'),
(6,13,1,'Weather'), (6,13,130,'s_weather.png'), (6,13,131,'12'), (6,13,132,'1'),
(6,14,1,'News'), (6,14,130,'s_news.png'), (6,14,131,'13'), (6,14,132,'1'),
(6,15,1,'Programme PDF'), (6,15,130,'s_document.png'), (6,15,131,'10'), (6,15,132,'1'),
(6,16,1,'What''s on'), (6,16,130,'s_whatson.png'), (6,16,131,'40'), (6,16,132,'1'),
(6,17,1,'Members area'), (6,17,130,'s_members.png'), (6,17,131,'140'), (6,17,132,'1'),
(6,18,1,'Notice board'), (6,18,130,'s_notice.png'), (6,18,131,'216'), (6,18,132,'1');
INSERT INTO res_image VALUES (6,1,1,'banner_sponsor.png'), (6,2,1,'banner_schedule.png'),
(1,1,100,'about_header.png'), (2,1,6,'header.png'), (2,1,120,'session_header.png'),
(3,1,101,'menu_header.png'), (3,1,102,'background.png'), (3,1,103,'tablet_header.png'), (3,1,110,'menu_background.png'), (3,1,111,'menu_background_wide.png');
INSERT INTO res_link VALUES (6,1,100,1), (6,2,20,1), (6,3,27,1), (6,4,85,1), (6,5,96,1), (6,6,201,1), (6,7,45,1), (6,8,70,1), (6,9,60,1),
(6,10,550,1), (6,11,120,1), (6,12,14,1), (6,13,12,1), (6,14,13,1), (6,15,10,1), (6,16,40,1), (6,17,140,1), (6,18,216,1);

-- Content pages: welcome (100), item lists (27, 85), HTML (120), cached page (14), weather (12), news (13), what's on (40, 101)
INSERT INTO res_string VALUES
(100,1,1,'Welcome to Harbour Expo'), (100,1,2,'10-12 September, Pier 2 Hall'),
(100,1,5,'=1=Three days by the water
Talks, stands and live questions in one hall on the harbour.
*Keynote every morning at 9:00
*Stands open 10:00 to 17:00
----
~link~Getting here~bi_6.png~3~100,2
~link~Programme (PDF)~bi_12.png~3~10,1
~link~Venue website~bi_8.png~3~121,1
~link~Open the venue site in the browser~bi_8.png~3~15,1
~link~Our sponsors~bi_8.png~3~18,1
~link~Notice~bi_8.png~3~900,1
~link~Ticket desk~bi_8.png~3~10,2
~link~Watch last year~bi_20.png~3~17,1
~link~Full-screen venue tour~bi_8.png~3~25,1
~link~E-mail the organisers~bi_5.png~5~hello@harbour-expo.example
=q=The best day out on the harbour this spring.'),
(100,1,6,'Twitter'), (100,1,7,'Register at the foyer desk.'),
(100,2,1,'Getting here'), (100,2,2,'Ferry, train and bike'),
(100,2,5,'=2=By ferry
Pier 2 wharf is a short walk from the hall.
=2=By train
Walk ten minutes from Central along the harbour path.'),
(27,1,1,'Speakers'),
(85,1,1,'Exhibitors'),
(120,1,1,'About the venue'), (120,1,140,'h1 { color: #1F4E79; } p { font-size: 16px; }'),
(120,1,141,'<h1>Pier 2 Hall</h1><p>A restored cargo shed with room for 80 stands.</p>'),
(121,1,1,'Venue website'), (121,1,142,'@ASSETS@documents/expo.html'),
(14,1,1,'Today'), (14,1,142,'@API@Content/Page?name=welcome'),
(12,1,1,'Sydney'), (12,2,1,'Melbourne'),
(13,1,1,'News'),
(40,1,1,'What''s on'), (40,1,200,'30'),
(101,1,1,'Harbour night market'), (101,1,2,'Food and music on the wharf'), (101,1,102,'2025-09-10'), (101,1,103,'2025-09-10'),
(101,2,1,'Boat building workshop'), (101,2,2,'Two days of hands-on building'), (101,2,102,'2025-09-11'), (101,2,103,'2025-09-12'),
(101,3,1,'Archive open day'), (101,3,2,'The port records on show'), (101,3,102,'2025-09-12'), (101,3,103,'2025-09-12'),
(140,1,1,'Members area'), (140,1,5,'=1=Members only
Slides and recordings of every session will appear here.');
INSERT INTO res_image VALUES (100,1,1,'welcome.png'), (100,2,1,'ferry.png'), (120,1,1,'venue.png');

-- Schedule (20) -> days (21) -> sessions (22) and a group (23); speakers 26, rooms 97, streams 505, types 506, categories 5
INSERT INTO res_string VALUES
(20,1,1,'Schedule'), (20,1,3,'0'), (20,1,4,'0'), (20,1,6,'0'), (20,1,7,'#1F4E79'),
(21,1,1,'Wednesday'), (21,1,2,'2025-09-10'), (21,2,1,'Thursday'), (21,2,2,'2025-09-11'),
(23,1,1,'Afternoon workshops'),
(22,1,1,'Keynote: A harbour at work'), (22,1,2,'Main Hall'), (22,1,5,'How the port shaped the city, told through its cranes and ledgers.'),
(22,1,7,'09:00 - 10:00'), (22,1,100,'09:00'), (22,1,101,'10:00'),
(22,2,1,'Tides and bridges'), (22,2,2,'Room B'), (22,2,5,'Building in moving water.'), (22,2,7,'10:30 - 11:15'), (22,2,100,'10:30'), (22,2,101,'11:15'),
(22,3,1,'Archives of the port'), (22,3,2,'Room A'), (22,3,5,'What the shipping records tell us.'), (22,3,7,'09:00 - 09:45'), (22,3,100,'09:00'), (22,3,101,'09:45'),
(22,4,1,'Night markets'), (22,4,2,'Main Hall'), (22,4,5,'Running a market after dark.'), (22,4,7,'11:00 - 11:45'), (22,4,100,'11:00'), (22,4,101,'11:45'),
(22,5,1,'Knot tying'), (22,5,2,'Room B'), (22,5,5,'Six knots every sailor knows.'), (22,5,7,'14:00 - 15:00'), (22,5,100,'14:00'), (22,5,101,'15:00'),
(26,1,1,'Ana Ruiz'), (26,1,2,'Curator, Harbour Museum'), (26,1,5,'Ana looks after the port archives.'),
(26,2,1,'Tom Nguyen'), (26,2,2,'Engineer, Pier Works'), (26,2,5,'Tom builds wharves and bridges.'),
(26,3,1,'Mia Brooks'), (26,3,2,'Market organiser'), (26,3,5,'Mia runs the harbour night market.'),
(97,1,1,'Main Hall'), (97,2,1,'Room A'), (97,3,1,'Room B'),
(505,1,1,'History'), (505,1,2,'#2E75B6'), (505,2,1,'Making'), (505,2,2,'#548235'),
(506,1,1,'Talk'), (506,1,2,'#1F4E79'), (506,1,3,'1'), (506,2,1,'Workshop'), (506,2,2,'#BF9000'), (506,2,3,'2'),
(5,1,1,'Heritage'), (5,2,1,'Engineering');
INSERT INTO res_image VALUES (26,1,1,'ana.png'), (26,2,1,'tom.png'), (26,3,1,'mia.png');
INSERT INTO res_link VALUES
(22,1,26,1), (22,1,97,1), (22,1,505,1), (22,1,506,1), (22,1,550,1),
(22,2,26,2), (22,2,97,3), (22,2,505,2), (22,2,506,1),
(22,3,26,1), (22,3,97,2), (22,3,505,1), (22,3,506,1),
(22,4,26,3), (22,4,97,1), (22,4,505,2), (22,4,506,1),
(22,5,26,2), (22,5,97,3), (22,5,505,2), (22,5,506,2);
INSERT INTO res_multilink VALUES (22,1,5,1), (22,2,5,2), (22,3,5,1), (22,4,5,1), (22,5,5,2), (22,1,26,1), (22,2,26,2), (22,2,26,1);

-- Exhibitors (86) with booths, floorplan (710 settings, 711 levels, 713 waypoints)
INSERT INTO res_string VALUES
(86,1,1,'Harbour Museum'), (86,1,152,'A12'), (86,1,5,'Maps, models and the port archives.'),
(86,2,1,'Pier Works'), (86,2,152,'B03'), (86,2,5,'Wharf and bridge engineering.'),
(86,3,1,'Night Market Co'), (86,3,152,'C07'), (86,3,5,'Street food stalls and music.'),
(96,1,1,'Venue map'),
(710,1,1,'Floor plan'), (710,1,2,'viewer'), (710,1,3,'1'), (710,1,12,'5d0c8a4e-2b6f-4c3d-9e1a-7f8b9c0d1e2f'),
(711,1,1,'Ground floor'), (711,1,2,'100'), (711,1,3,'1'), (711,1,4,'f7826da6-4fa2-4e98-8024-bc5b71e0893e'),
(711,1,10,'level_ground.zip'), (711,1,11,'1200'), (711,1,12,'800'), (711,1,13,'0'),
(711,2,1,'Mezzanine'), (711,2,2,'100'), (711,2,3,'2'), (711,2,4,'f7826da6-4fa2-4e98-8024-bc5b71e0893e'),
(711,2,10,'level_mezzanine.zip'), (711,2,11,'1200'), (711,2,12,'800'), (711,2,13,'1'),
(713,1,1,'Entrance'), (713,2,1,'Main Hall doors'), (713,3,1,'Stairs');
INSERT INTO res_image VALUES (86,1,1,'logo_museum.png'), (86,2,1,'logo_pierworks.png'), (86,3,1,'logo_market.png'), (96,1,1,'map_hall.png');
INSERT INTO res_link VALUES (86,1,711,1), (86,2,711,1), (86,3,711,2), (97,1,711,1), (97,2,711,2), (97,3,711,2), (713,1,711,1), (713,2,711,1), (713,3,711,2);

-- Feedback form (201) with questions (202) and options (203)
INSERT INTO res_string VALUES
(201,1,1,'Tell us about your day'), (201,1,2,'0'), (201,1,4,'1'), (201,1,5,'1'),
(202,1,1,'How was the event overall?'), (202,1,2,'1'), (202,1,3,'1'),
(202,2,1,'Would you come again?'), (202,2,2,'1'), (202,2,3,'2'),
(202,3,1,'Which areas did you visit?'), (202,3,2,'0'), (202,3,3,'4'), (202,3,4,'1'),
(202,4,1,'Your favourite session'), (202,4,2,'0'), (202,4,3,'7'), (202,4,7,'21,0'),
(202,5,1,'Anything else?'), (202,5,2,'0'), (202,5,3,'3'),
(202,6,1,'Share a photo'), (202,6,2,'0'), (202,6,3,'6'),
(203,1,1,'Stands'), (203,2,1,'Talks'), (203,3,1,'Night market');

-- Account (60), alerts (45/46), messages (70), notification-category flag (47), achievements (235/236)
INSERT INTO res_string VALUES
(60,1,1,'My account'), (60,2,1,'My sessions'), (45,1,1,'Alerts'), (70,1,1,'Messages'), (47,1,10,'1'),
(235,1,1,'Achievements'), (235,1,3,'1'), (235,1,5,'Collect badges around the hall'),
(236,1,1,'First steps'), (236,1,5,'Visited three stands'), (236,1,6,'badge_steps.png'),
(236,2,1,'Night owl'), (236,2,5,'Stayed for the night market'), (236,2,6,'badge_owl.png');

-- Actions (10): 0 document, 1 URL, 5 open module, 100 link; notice (216, 900); plugin bundle (451); video network (210)
INSERT INTO res_string VALUES
(10,1,1,'Programme 2025'), (10,1,42,'0'), (10,1,44,'programme-2025.pdf'),
(10,2,1,'Ticket desk'), (10,2,42,'1'), (10,2,43,'@ASSETS@documents/expo.html'),
(10,3,1,'Getting here'), (10,3,42,'5'), (10,3,43,'100'), (10,3,44,'2'),
(10,4,1,'Floor plan video'), (10,4,42,'100'), (10,4,43,'@ASSETS@documents/tour.mp4'), (10,4,44,'6'),
(216,1,1,'Welcome back'), (216,1,5,'The cloakroom is now by the east doors.'), (216,1,131,'96'), (216,1,132,'1'),
(216,2,1,'Lunch'), (216,2,5,'Lunch is served in the Main Hall from 12:30.'), (216,2,131,'20'), (216,2,132,'1'),
(900,1,1,'Notice'),
(451,1,1,'Quiz'), (451,1,8,'quiz'),
(210,1,210,'HarbourExpo'), (210,1,211,'@ASSETS@documents/'), (210,1,212,'@ASSETS@documents/'),
(11,1,1,'Sydney today:'), (11,1,2,'slide_pier.png
slide_hall.png'), (11,1,120,'-33.8568'), (11,1,121,'151.2153');
INSERT INTO res_image VALUES (216,1,100,'notice_cloakroom.png');
INSERT INTO res_link VALUES (900,1,216,2);

-- Small pages: external (15), link (16), video (17), web page (18), redirect (19), full-screen web (25), interactive session (550)
INSERT INTO res_string VALUES
(15,1,1,'Venue website'), (15,1,2,'@ASSETS@documents/expo.html'),
(16,1,1,'Harbour Expo on the web'), (16,1,2,'@ASSETS@documents/expo.html'), (16,1,180,'1'),
(17,1,1,'Last year in three minutes'), (17,1,110,'M7lc1UVf-VE'),
(18,1,1,'Sponsors'), (18,1,3,'@ASSETS@documents/sponsors.html'),
(19,1,1,'Today'), (19,1,131,'14'), (19,1,132,'1'), (19,2,1,'Directions'),
(25,1,1,'Venue tour'), (25,1,2,'@ASSETS@documents/tour.html'), (25,1,3,'0'), (25,1,4,'#FFFFFF'), (25,1,5,'0'),
(550,1,1,'Keynote live'), (550,2,1,'Workshop live'), (550,3,1,'Venue poll');

-- Module tree: template, module, sort order, parent template, parent module
INSERT INTO res_module VALUES
(6,1,1,0,0), (6,2,2,0,0), (6,3,3,0,0), (6,4,4,0,0), (6,5,5,0,0), (6,6,6,0,0), (6,7,7,0,0), (6,8,8,0,0), (6,9,9,0,0),
(6,10,10,0,0), (6,11,11,0,0), (6,12,12,0,0), (6,13,13,0,0), (6,14,14,0,0), (6,15,15,0,0), (6,16,16,0,0), (6,17,17,0,0), (6,18,18,0,0),
(100,1,1,0,0), (100,2,2,0,0),
(20,1,1,0,0), (21,1,1,20,1), (21,2,2,20,1), (23,1,3,21,2),
(22,1,1,21,1), (22,3,2,21,1), (22,2,3,21,1), (22,4,1,21,2), (22,5,1,23,1),
(27,1,1,0,0), (26,1,1,27,1), (26,2,2,27,1), (26,3,3,27,1),
(97,1,1,0,0), (97,2,2,0,0), (97,3,3,0,0), (505,1,1,0,0), (505,2,2,0,0), (506,1,1,0,0), (506,2,2,0,0), (5,1,1,0,0), (5,2,2,0,0),
(85,1,1,0,0), (86,1,1,85,1), (86,2,2,85,1), (86,3,3,85,1),
(96,1,1,0,0), (710,1,1,0,0), (711,1,1,710,1), (711,2,2,710,1), (713,1,1,711,1), (713,2,2,711,1), (713,3,3,711,2),
(201,1,1,0,0), (202,1,1,201,1), (202,2,2,201,1), (202,3,3,201,1), (202,4,4,201,1), (202,5,5,201,1), (202,6,6,201,1),
(203,1,1,202,3), (203,2,2,202,3), (203,3,3,202,3),
(60,1,1,0,0), (60,2,2,0,0), (45,1,1,0,0), (70,1,1,0,0),
(235,1,1,0,0), (236,1,1,235,1), (236,2,2,235,1),
(10,1,1,0,0), (10,2,2,0,0), (10,3,3,0,0), (10,4,4,0,0),
(216,1,1,0,0), (216,2,2,0,0), (900,1,1,0,0), (451,1,1,0,0),
(120,1,1,0,0), (121,1,1,0,0), (14,1,1,0,0), (12,1,1,0,0), (12,2,2,0,0), (13,1,1,0,0),
(40,1,1,0,0), (101,1,1,40,1), (101,2,2,40,1), (101,3,3,40,1), (140,1,1,0,0),
(15,1,1,0,0), (16,1,1,0,0), (17,1,1,0,0), (18,1,1,0,0), (19,1,1,0,0), (19,2,2,0,0), (25,1,1,0,0),
(550,1,1,22,1), (550,2,2,22,5), (550,3,3,0,0);

-- Parent -> child links of the module tree (the same pairs as res_module's parent columns)
INSERT INTO res_multilink VALUES
(20,1,21,1), (20,1,21,2), (21,2,23,1), (21,1,22,1), (21,1,22,3), (21,1,22,2), (21,2,22,4), (23,1,22,5), (27,1,26,1), (27,1,26,2),
(27,1,26,3), (85,1,86,1), (85,1,86,2), (85,1,86,3), (710,1,711,1), (710,1,711,2), (711,1,713,1), (711,1,713,2), (711,2,713,3), (201,1,202,1),
(201,1,202,2), (201,1,202,3), (201,1,202,4), (201,1,202,5), (201,1,202,6), (202,3,203,1), (202,3,203,2), (202,3,203,3), (235,1,236,1), (235,1,236,2),
(40,1,101,1), (40,1,101,2), (40,1,101,3), (22,1,550,1), (22,5,550,2);

-- area F/G: comments, feed, feedback and questions
-- Form 201,1 gets a heading, a text, a separator and a required single line; form 201,500 always
-- sends anonymously and shows its notice; form 201,501 shows the privacy note and may be answered again.
INSERT INTO res_string VALUES
(202,501,1,'About you'), (202,501,3,'8'), (202,502,1,'Your answers help us plan next year.'), (202,502,3,'9'),
(202,503,3,'10'), (202,504,1,'Your home town'), (202,504,2,'1'), (202,504,3,'5'),
(201,500,1,'Quick poll'), (201,500,4,'2'), (201,501,1,'Session rating'), (201,501,2,'1'), (201,501,4,'3'),
(202,505,1,'Rate the venue'), (202,505,2,'1'), (202,505,3,'1'),
(6,500,1,'Activity'), (6,500,130,'s_news.png'), (6,500,131,'524'), (6,500,132,'500'),
(7,1,80,'What''s on your mind?'), (7,1,81,'Write a comment'), (7,1,115,'Send anonymously'),
(7,1,116,'Your answers are sent anonymously.'), (7,1,117,'Only the organisers see your answers.'), (7,1,118,'Include my location'),
(7,1,642,'Please answer the required questions'), (7,1,622,'Please enter a question'), (7,1,623,'Your question could not be sent'),
(7,1,547,'Thank you, your report was sent'), (7,1,650,'Technical report'), (7,1,5054,'Delete'), (7,1,5066,'Report'), (7,1,5067,'View profile:'), (7,1,5003,'Send a technical report'), (7,1,5005,'Support'),
(7,1,5022,'Add my details'), (7,1,5023,'My details are saved'), (7,1,5024,'My details');
INSERT INTO res_link VALUES (6,500,524,500);
INSERT INTO res_module VALUES (6,500,500,0,0), (524,500,1,0,0),
(202,501,0,201,1), (202,502,0,201,1), (202,503,7,201,1), (202,504,8,201,1), (201,500,2,0,0), (201,501,3,0,0), (202,505,1,201,500), (202,505,1,201,501);
INSERT INTO res_multilink VALUES (201,1,202,501), (201,1,202,502), (201,1,202,503), (201,1,202,504), (201,500,202,505), (201,501,202,505);

-- area C: content pages
-- Weather locations (307) of the weather page (12,1); other events list (308, from Content/Events); their texts
INSERT INTO res_string VALUES
(307,301,1,'Sydney'), (307,301,120,'-33.8688'), (307,301,121,'151.2093'),
(307,302,1,'Melbourne'), (307,302,120,'-37.8136'), (307,302,121,'144.9631'),
(308,301,1,'Other events'), (308,301,2,'@API@Content/Events'),
(6,301,1,'Other events'), (6,301,130,'s_whatson.png'), (6,301,131,'308'), (6,301,132,'301'),
(7,1,5008,'The events could not be loaded'), (7,1,5009,'The events list could not be read'), (7,1,5010,'Website'),
(7,1,5021,'The link could not be opened'), (7,1,5025,'The news could not be loaded'), (7,1,5026,'No news yet'),
(7,1,5043,'Now:'), (7,1,5044,'Forecast'), (7,1,5045,'The forecast could not be read'), (7,1,5046,'Max:'), (7,1,5047,'Min:'),
(7,1,5048,'No weather data'), (7,1,5049,'Forecast source');
INSERT INTO res_link VALUES (6,301,308,301);
INSERT INTO res_module VALUES (307,301,1,12,1), (307,302,2,12,1), (308,301,1,0,0), (6,301,301,0,0);
INSERT INTO res_multilink VALUES (12,1,307,301), (12,1,307,302);
-- A place without coordinates (12,2) and a remote page the server doesn't have (14,2)
INSERT INTO res_string VALUES (307,303,1,'Nowhere'), (14,2,1,'Yesterday'), (14,2,142,'@API@Content/Page?name=yesterday');
INSERT INTO res_module VALUES (307,303,1,12,2), (14,2,2,0,0);
INSERT INTO res_multilink VALUES (12,2,307,303);

-- area H: polling sessions (menu row -> template 521, the list of the client's polls)
INSERT INTO res_string VALUES (6,600,1,'Polls'), (6,600,130,'s_live.png'), (6,600,131,'521'), (6,600,132,'600'), (521,600,1,'Polls');
INSERT INTO res_link VALUES (6,600,521,600);
INSERT INTO res_module VALUES (6,600,600,0,0), (521,600,1,0,0);

-- area I/K: a page behind a passcode notice (100,700 with child 216,700), the tour video action (10,4) and about text
INSERT INTO res_string VALUES (6,700,1,'Crew notes'), (6,700,130,'s_members.png'), (6,700,131,'100'), (6,700,132,'700'),
(100,700,1,'Crew notes'), (100,700,5,'=1=Crew notes
Load-in starts at 6:00 at the east doors.'),
(216,700,1,'Crew only'), (216,700,2,'Pier2'), (216,700,3,'1'), (216,700,4,'Enter the crew code from your badge'),
(6,701,1,'Tour video'), (6,701,130,'s_live.png'), (6,701,131,'10'), (6,701,132,'4');
INSERT INTO res_link VALUES (6,700,100,700), (6,701,10,4);
INSERT INTO res_module VALUES (6,700,700,0,0), (100,700,1,0,0), (216,700,1,100,700), (6,701,701,0,0);
INSERT INTO res_multilink VALUES (100,700,216,700);
INSERT INTO res_string VALUES (6,702,1,'Expo website'), (6,702,130,'s_venue.png'), (6,702,131,'16'), (6,702,132,'1');
INSERT INTO res_link VALUES (6,702,16,1);
INSERT INTO res_module VALUES (6,702,702,0,0);
INSERT INTO res_string VALUES (7,1,95,'Ask'), (7,1,96,'Discuss'), (7,1,97,'Vote'), (7,1,5006,'Guest');

-- area J: maps, floorplan and wayfinding (menu row -> a page of map links; step and map texts)
INSERT INTO res_string VALUES (6,800,1,'Find us'), (6,800,130,'s_map.png'), (6,800,131,'100'), (6,800,132,'800'),
(100,800,1,'Find us'), (100,800,5,'=1=Find us
~link~Directions to the hall~6~7~-33.8568,151.2153
~link~From Central station~6~8~-33.8832,151.2070,-33.8568,151.2153
~link~Pier 2 on the map~6~10~-33.8568,151.2153'),
(7,1,354,'Step'), (7,1,355,'of'), (7,1,487,'That code is not on this route'), (7,1,562,'Maps are not available in this app');
INSERT INTO res_link VALUES (6,800,100,800), (710,1,711,1);
INSERT INTO res_module VALUES (6,800,800,0,0), (100,800,1,0,0);

-- area D/E: personal data: the day of each session (string 102), which "my sessions" groups by
INSERT INTO res_string VALUES (22,1,102,'2025-09-10'), (22,2,102,'2025-09-10'), (22,3,102,'2025-09-10'), (22,4,102,'2025-09-11'), (22,5,102,'2025-09-11');
-- area D/E: a "People" menu row to the roster of delegates (template 410, page type 300)
INSERT INTO res_string VALUES (6,400,1,'People'), (6,400,130,'s_speakers.png'), (6,400,131,'410'), (6,400,132,'400'), (410,400,1,'People');
INSERT INTO res_link VALUES (6,400,410,400);
INSERT INTO res_module VALUES (6,400,400,0,0), (410,400,1,0,0);
INSERT INTO res_string VALUES (7,1,14,'My notes'), (7,1,41,'Send a message'), (7,1,47,'Twitter'), (7,1,48,'LinkedIn'),
(7,1,203,'Achievements'), (7,1,517,'Points'), (7,1,729,'Place');

-- area C: dated pages. Upcoming items of "What's on" (40,1), dated from today when the stand-in
-- serves this file (the calendar shows today onwards); a blog feed page (13,300) for the dated feed list.
INSERT INTO res_string VALUES
(101,301,1,'Sunset ferry cruise'), (101,301,2,'An evening on the water'), (101,301,102,'@DAY+1@'), (101,301,103,'@DAY+1@'),
(101,302,1,'Lantern walk'), (101,302,2,'Along the wharves after dark'), (101,302,102,'@DAY+40@'), (101,302,103,'@DAY+41@'),
(13,300,1,'Harbour blog'), (13,300,2,'@ASSETS@documents/blog.rss'), (13,300,12,'1'), (13,300,13,'1');
INSERT INTO res_module VALUES (101,301,4,40,1), (101,302,5,40,1), (13,300,300,0,0);
INSERT INTO res_multilink VALUES (40,1,101,301), (40,1,101,302);

-- area C: day pages. "Day by day" (301,300, page type 301) in the home menu: twelve days (302) from today, dated
-- (302,m,2); a day's entries are its children of the page's template (301)
INSERT INTO res_string VALUES (6,300,1,'Day by day'), (6,300,130,'s_whatson.png'), (6,300,131,'301'), (6,300,132,'300'), (301,300,1,'Day by day'),
(302,310,1,'Wharf day'), (302,310,2,'@DAY+0@'), (302,311,1,'Makers day'), (302,311,2,'@DAY+1@'), (302,312,1,'Museum day'), (302,312,2,'@DAY+2@'),
(302,313,1,'Engineers day'), (302,313,2,'@DAY+3@'), (302,314,1,'Boats day'), (302,314,2,'@DAY+4@'), (302,315,1,'Food day'), (302,315,2,'@DAY+5@'),
(302,316,1,'Music day'), (302,316,2,'@DAY+6@'), (302,317,1,'Archive day'), (302,317,2,'@DAY+7@'), (302,318,1,'Kids day'), (302,318,2,'@DAY+8@'),
(302,319,1,'Crafts day'), (302,319,2,'@DAY+9@'), (302,320,1,'Ferries day'), (302,320,2,'@DAY+10@'), (302,321,1,'Closing day'), (302,321,2,'@DAY+11@'),
(301,330,1,'Pier walk with the harbour master'), (301,331,1,'Knot tying for beginners'), (301,332,1,'Behind the scenes at the archive');
INSERT INTO res_link VALUES (6,300,301,300);
INSERT INTO res_module VALUES (6,300,300,0,0), (301,300,1,0,0), (302,310,1,301,300), (302,311,2,301,300), (302,312,3,301,300), (302,313,4,301,300), (302,314,5,301,300), (302,315,6,301,300), (302,316,7,301,300), (302,317,8,301,300), (302,318,9,301,300), (302,319,10,301,300), (302,320,11,301,300), (302,321,12,301,300),
(301,330,1,302,310), (301,331,2,302,310), (301,332,1,302,317);
INSERT INTO res_multilink VALUES (301,300,302,310), (301,300,302,311), (301,300,302,312), (301,300,302,313), (301,300,302,314), (301,300,302,315), (301,300,302,316), (301,300,302,317), (301,300,302,318), (301,300,302,319), (301,300,302,320), (301,300,302,321),
(302,310,301,330), (302,310,301,331), (302,317,301,332);
-- issue 8: page types
-- The category tree of the filter dialogs: top-level categories (5,1) and (5,2) under the root 0;
-- the speakers' categories (item parent -> category child, as the sessions' above)
INSERT INTO res_multilink VALUES (5,0,5,1), (5,0,5,2), (26,1,5,1), (26,2,5,2), (26,3,5,1);
