-- Open Talks Day: interactive-session home project (elements 64), password gate (1,1,2)=1.
-- include tables.sql
INSERT INTO control VALUES (1, 0, 0);

INSERT INTO res_string VALUES
(1,1,2,'1'), (1,1,3,'OPENDAY'), (1,1,4,'0'), (1,1,6,'0'), (1,1,7,'0'), (1,1,12,'Australia/Melbourne'),
(2,1,1,'Open Talks Day'), (2,1,2,'1'), (2,1,3,'1'), (2,1,3004,'1'), (2,1,3008,'0'), (2,1,3009,'0'), (2,1,3010,'1'), (2,1,3019,'0'), (2,1,4000,'1'),
(3,1,1,'#7030A0'), (3,1,2,'#FFFFFF'), (3,1,3,'#9E61C8'), (3,1,5,'#F4EEF8'), (3,1,6,'#222222'), (3,1,7,'#555555'),
(3,1,8,'#7030A0'), (3,1,9,'#FFFFFF'), (3,1,10,'#C00000'), (3,1,11,'#7030A0'), (3,1,13,'#7030A0'), (3,1,14,'#FFFFFF'),
(3,1,15,'#333333'), (3,1,16,'#E7E6E6'), (3,1,17,'#7030A0'), (3,1,20,'#FFFFFF'), (3,1,21,'#7030A0'), (3,1,22,'#548235'),
(3,1,23,'#BF9000'), (3,1,25,'#FFFFFF'), (3,1,26,'#404040'), (3,1,29,'#7030A0'), (3,1,30,'#FFFFFF'),
(7,1,8,'Loading...'), (7,1,9,'Send'), (7,1,27,'About'), (7,1,28,'Change event'), (7,1,30,'Enter the event password'),
(7,1,31,'Done'), (7,1,32,'Your password was accepted'), (7,1,53,'Please check the password and try again'),
(7,1,55,'Ask the organisers if you do not have it'), (7,1,34,'OK'), (7,1,40,'Cancel'),
(7,1,54,'Something went wrong. Please try again.'), (7,1,60,'Sign in'), (7,1,128,'Refresh'), (7,1,301,'Error'),
(230,1,1,'Open Talks Day'), (230,1,2,'Ask, vote and discuss live'),
(22,1,1,'Town Hall talks'), (22,1,2,'@ASSETS@documents/talks.html'),
(550,1,1,'Morning panel'), (550,2,1,'Afternoon panel'), (550,3,1,'Closing poll'),
(30,1,1,'Programme'), (330,1,1,'Town Hall map'),
(46,1,1,'Programme'), (46,1,5,'=1=Programme
*10:00 Morning panel
*14:00 Afternoon panel
*16:30 Closing poll');
INSERT INTO res_image VALUES (2,1,120,'talks_header.png'), (230,1,1,'talks_header.png'), (330,1,1,'map_townhall.png');
INSERT INTO res_module VALUES
(230,1,1,0,0), (22,1,1,0,0), (550,1,1,22,1), (550,2,2,22,1), (550,3,3,22,1), (30,1,1,0,0), (330,1,1,0,0), (46,1,1,0,0);

-- Parent -> child links of the module tree (the same pairs as res_module's parent columns)
INSERT INTO res_multilink VALUES
(22,1,550,1), (22,1,550,2), (22,1,550,3);

-- area H: interactive sessions (tab names, hints, messages, sort orders, poll labels)
INSERT INTO res_string VALUES
(7,1,57,'Guest'), (7,1,5006,'Guest'), (7,1,95,'Ask'), (7,1,96,'Discuss'), (7,1,97,'Vote'), (7,1,98,'Type your question'), (7,1,99,'Say something'),
(7,1,100,'No questions yet. Be the first to ask!'), (7,1,101,'Thanks, your question was sent'), (7,1,102,'Questions are closed'),
(7,1,108,'The discussion is closed'), (7,1,110,'Waiting for the next question'), (7,1,111,'Thanks for voting'),
(7,1,112,'Sign in to ask a question'), (7,1,113,'Sign in to join the discussion'), (7,1,308,'No'), (7,1,309,'Yes'),
(7,1,534,'Answer'), (7,1,536,'Newest first'), (7,1,537,'Oldest first'), (7,1,538,'Most votes'), (7,1,539,'Fewest votes'),
(7,1,540,'Your vote could not be sent'), (7,1,541,'Your question could not be sent'), (7,1,542,'Your message could not be sent'),
(7,1,706,'Question submitted'), (7,1,752,'Ordered by'), (7,1,3009,'Question'), (7,1,5051,'Session page');
-- The home screen's agenda (46,1) lists the day's sessions
INSERT INTO res_multilink VALUES (46,1,550,1), (46,1,550,2), (46,1,550,3);
